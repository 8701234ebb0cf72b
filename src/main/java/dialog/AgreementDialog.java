/*
 * Builds its content in code: a vertical layout holding the agreement text and two buttons, with
 * the dialog itself as the click listener for both. A click on the agree button calls onAgree, and
 * any other click calls onDisagree. The listener must be set before either button is clicked.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.AgreementListener;

import com.banmen.pianoview.R;

/**
 * The user agreement, with an agree and a disagree button that tell the listener.
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {
    public AgreementListener listener;
    private final Button agreeButton;

    public AgreementDialog(Context context) {
        super(context);
        // Requesting no title has to happen before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not density-independent units.
        layout.setPadding(40, 40, 40, 40);
        TextView text = new TextView(context);
        text.setText(R.string.agreement_text);
        layout.addView(text);
        agreeButton = new Button(context);
        agreeButton.setText(R.string.agree);
        agreeButton.setOnClickListener(this);
        layout.addView(agreeButton);
        Button disagreeButton = new Button(context);
        disagreeButton.setText(R.string.disagree);
        disagreeButton.setOnClickListener(this);
        layout.addView(disagreeButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            listener.onAgree();
        } else {
            listener.onDisagree();
        }
    }
}
