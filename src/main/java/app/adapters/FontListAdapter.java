/*
 * Shows each font name in a list row drawn in that font's own typeface, which it gets from the
 * given FontLoader. Rows use the stock single-line item layout, and each inflated row keeps a
 * holder in its tag so a recycled row skips looking up its text view again.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.motion.text.editor.utils.FontLoader;

import java.util.List;

public class FontListAdapter extends ArrayAdapter<String>
{
    private final LayoutInflater inflater;
    private final FontLoader fontLoader;

    public FontListAdapter(Context context, List<String> fontNames, FontLoader fontLoader)
    {
        // Resource id 0 is passed because getView inflates its own layout and never relies on the
        // adapter's default one.
        super(context, 0, fontNames);
        this.inflater = LayoutInflater.from(context);
        this.fontLoader = fontLoader;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        String fontName = getItem(position);
        // The typeface is set on every call, not only when a row is inflated, because a recycled
        // row still carries the font of the name it showed before.
        holder.textView.setTypeface(fontLoader.getTypeface(fontName));
        holder.textView.setText(fontName);

        return view;
    }

    private static class ViewHolder
    {
        TextView textView;

        ViewHolder(View view)
        {
            this.textView = view.findViewById(android.R.id.text1);
        }
    }
}
