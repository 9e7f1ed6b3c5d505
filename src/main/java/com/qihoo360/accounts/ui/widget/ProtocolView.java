/*
 * Builds the agreement row. The constructor fills the text with two links from the licence and
 * privacy URLs and makes them clickable. The checkbox state can be set, read and listened to.
 * showCheckbox(false) hides the box and ticks it, so isProtocolChecked reports the agreement as
 * accepted whenever the box is hidden.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/** The agreement row: a box to tick and links to the licence and the privacy terms. */
public class ProtocolView {
    private final CheckBox mCheckBox;

    public ProtocolView(ViewFragment fragment, View root, String licenseUrl, String privacyUrl) {
        mCheckBox = (CheckBox) root.findViewById(R.id.protocol_checkbox);
        TextView text = (TextView) root.findViewById(R.id.qihoo_accounts_protocol_text);
        // A null URL is replaced by an empty string, so the format never prints the word "null".
        // Html.fromHtml turns the formatted markup into spans.
        text.setText(Html.fromHtml(root.getContext().getString(R.string.qihoo_accounts_protocol,
                licenseUrl == null ? "" : licenseUrl, privacyUrl == null ? "" : privacyUrl)));
        // Without LinkMovementMethod the link spans would render but would not react to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Without the box, the agreement counts as accepted. */
    public void showCheckbox(boolean show) {
        mCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            // Ticking here fires any listener already set with setCheckListener if the state
            // changes. Calling order therefore decides whether that listener sees this tick.
            mCheckBox.setChecked(true);
        }
    }

    public void setCheckboxState(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any earlier listener, since a CheckBox holds only one.
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    public boolean isProtocolChecked() {
        return mCheckBox.isChecked();
    }
}
