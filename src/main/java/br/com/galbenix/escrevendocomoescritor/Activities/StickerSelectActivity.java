/*
 * Shows the bundled stickers in a three-column grid and returns the tapped one to its caller. The
 * drawable ids in stickerResIds are copied into a list that the nested adapter binds by position.
 * A tap reads the holder's adapter position, maps it back to the id and calls finishWithSticker,
 * which sets RESULT_OK with the id under EXTRA_STICKER_ID and closes the screen. Leaving by back
 * or the up arrow sets no result, so the caller gets no sticker.
 */
package br.com.galbenix.escrevendocomoescritor.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galbenix.escrevendocomoescritor.R;

import java.util.ArrayList;
import java.util.List;

public class StickerSelectActivity extends AppCompatActivity {

    /**
     * Display order of the grid. The caller adds whichever id is sent back, so only drawable ids
     * belong here.
     */
    private final int[] stickerResIds = {
            R.drawable.sticker_014,
            R.drawable.sticker_015,
            R.drawable.sticker_016,
            R.drawable.sticker_017,
            R.drawable.sticker_018,
            R.drawable.sticker_019,
            R.drawable.sticker_020,
            R.drawable.sticker_021,
            R.drawable.sticker_001,
            R.drawable.sticker_002,
            R.drawable.sticker_003,
            R.drawable.sticker_004,
            R.drawable.sticker_005,
            R.drawable.sticker_006,
            R.drawable.sticker_007,
            R.drawable.sticker_008,
            R.drawable.sticker_009,
            R.drawable.sticker_010,
            R.drawable.sticker_011,
            R.drawable.sticker_012,
            R.drawable.sticker_013
    };

    /**
     * Extra key read by StickerActivity when the result arrives; it is package-private so both
     * activities share it.
     */
    final static String EXTRA_STICKER_ID = "extra_sticker_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sticker_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Escolha um sticker");

        RecyclerView recyclerView = findViewById(R.id.stickers_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Boxed copy of the array, because the adapter works with a List.
        List<Integer> stickerIds = new ArrayList<>(stickerResIds.length);
        for (int resId : stickerResIds) {
            stickerIds.add(resId);
        }
        recyclerView.setAdapter(new StickerAdapter(stickerIds, this));
    }

    private void finishWithSticker(int stickerResId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STICKER_ID, stickerResId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back, so the caller receives no sticker.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, not static, so view holders can call the enclosing activity's finishWithSticker.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        private final List<Integer> stickerIds;
        private final Context context;
        private final LayoutInflater inflater;

        StickerAdapter(final List<Integer> stickerIds, final Context context) {
            this.stickerIds = stickerIds;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.sticker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            // Loads the drawable for the id at this position.
            holder.imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, getStickerId(position)));
        }

        @Override
        public int getItemCount() {
            return stickerIds.size();
        }

        private int getStickerId(int position) {
            return stickerIds.get(position);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            StickerViewHolder(final View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.sticker_image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final int position = getAdapterPosition();
                        // getAdapterPosition is negative (NO_POSITION) when the holder is no
                        // longer tied to an item, such as during a layout change, so such taps are
                        // ignored.
                        if (position >= 0) {
                            final int stickerId = getStickerId(position);
                            finishWithSticker(stickerId);
                        }
                    }
                });
            }
        }

    }
}
