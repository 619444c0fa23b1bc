/*
 * Shows a search dialog with a text field and a button, and hands the typed text to the host
 * activity through SearchDialogListener. Pressing the button and choosing the keyboard's Done
 * action take the same path: read the text, call onFinishEditDialog, then dismiss. Both paths cast
 * getActivity() to the listener, so the host activity must implement it. Both dismiss through the
 * searchDialog field, which onCreateView sets, so onEditorAction depends on onCreateView having
 * run first.
 */
package ro.torririo.calendarortodox;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class SearchDialog extends DialogFragment implements
        TextView.OnEditorActionListener {
    /**
     * Callback for the host activity. It receives the text exactly as typed, which may be empty.
     */
    public interface SearchDialogListener {
        void onFinishEditDialog(String search_str);
    }

    private EditText mEditText;
    private Button searchBtn;
    private SearchDialog searchDialog;

    public final View onCreateView(final LayoutInflater layoutInflater,
                                   final ViewGroup parentViewGroup, final Bundle savedInstanceState) {
        View view = layoutInflater.inflate(
                R.layout.fragment_search, parentViewGroup);

        searchDialog = this;

        mEditText = (EditText) view.findViewById(R.id.txt_search);
        searchBtn = (Button) view.findViewById(R.id.btn_search);

        getDialog().setTitle("C\u0103utare");
        mEditText.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard as the dialog window gains focus,
        // together with requestFocus on the field, so typing can start at once.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEditText.setOnEditorActionListener(this);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchDialog.SearchDialogListener activity = (SearchDialog.SearchDialogListener) SearchDialog.this.getActivity();
                String search_text = SearchDialog.this.mEditText.getText().toString();
                activity.onFinishEditDialog(search_text);
                SearchDialog.this.searchDialog.dismiss();
            }
        });
        return view;
    }

    public final boolean onEditorAction(final TextView v,
                                        final int actionId, final KeyEvent event) {
        // Only the Done action submits the text. Returning false for any other action lets the
        // framework handle it as usual.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Return input text to activity
            SearchDialogListener activity = (SearchDialogListener) getActivity();
            activity.onFinishEditDialog(mEditText.getText().toString());
            this.searchDialog.dismiss();
            return true;
        }
        return false;
    }

}
