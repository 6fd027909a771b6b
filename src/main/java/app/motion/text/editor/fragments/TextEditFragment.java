/*
 * Shows an alert dialog holding a single text field, prefilled with the text given to newInstance,
 * and pushes the whole field content to the host activity after every edit. The host is cast to
 * OnTextChangeListener on each change, so a host without it throws on the first keystroke.
 */
package app.motion.text.editor.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Dialog with one text field; each change of its text reaches the host activity, which must be an
 * OnTextChangeListener, through onTextChanged.
 */
public class TextEditFragment extends DialogFragment
{
    private static final String ARG_TEXT = "text";

    public static TextEditFragment newInstance(String text)
    {
        TextEditFragment fragment = new TextEditFragment();
        Bundle args = new Bundle();
        // Keeping the text in the arguments bundle rather than in a field lets the framework
        // restore it when the dialog is recreated.
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Activity activity = getActivity();
        EditText editText = new EditText(activity);
        // The text is set before the watcher is added, so the starting text is not reported back
        // as an edit.
        editText.setText(getArguments().getString(ARG_TEXT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                ((OnTextChangeListener) activity).onTextChanged(s.toString());
            }
        });
        return new AlertDialog.Builder(activity).setView(editText).setPositiveButton(android.R.string.ok, null).create();
    }

    public interface OnTextChangeListener
    {
        void onTextChanged(String text);
    }
}
