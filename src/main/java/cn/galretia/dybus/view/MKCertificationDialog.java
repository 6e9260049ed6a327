/*
 * Builds a consent dialog whose text is formatted with two names, each turned into a tappable
 * span. Tapping a name starts ProtocalActivity with that link's url and title. The urls and
 * callback are fixed in the constructor, while the text, spans and button listeners are set up in
 * onCreate once the layout exists. Each agree or disagree tap closes the dialog before calling the
 * callback.
 */
package cn.galretia.dybus.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.ProtocalActivity;

/**
 * Asks for consent to the user agreement and the privacy policy. The two names in the text open
 * their pages; agree and disagree close the dialog and tell the MKCallBack.
 */
public class MKCertificationDialog extends Dialog {
    private final String agreementUrl;
    private final String privacyUrl;
    private final MKCallBack mkCallBack;

    public MKCertificationDialog(@NonNull Context context, String agreementUrl, String privacyUrl,
            MKCallBack mkCallBack) {
        super(context);
        // Window features have to be requested before content is set, so this runs in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.agreementUrl = agreementUrl;
        this.privacyUrl = privacyUrl;
        this.mkCallBack = mkCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除默认背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout must provide the content text and the agree and disagree views looked up
        // below.
        setContentView(R.layout.mk_dialog_certification);

        TextView content = findViewById(R.id.tv_certification_content);
        String agreementName = getContext().getString(R.string.certification_agreement_name);
        String privacyName = getContext().getString(R.string.certification_privacy_name);
        // Both names are inserted through the format string, so addLink can find them by their
        // text. A name missing from the formatted text gives indexOf -1, and setSpan then throws.
        SpannableString text = new SpannableString(
                getContext().getString(R.string.certification_content, agreementName, privacyName));
        addLink(text, agreementName, agreementUrl,
                getContext().getString(R.string.certification_agreement_title));
        addLink(text, privacyName, privacyUrl,
                getContext().getString(R.string.certification_privacy_title));
        content.setText(text);
        // LinkMovementMethod passes taps on the text to the ClickableSpans. Without it the names
        // would show their colour but not respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_certification_agree).setOnClickListener(v -> {
            // Dismissing first means a callback that finishes the activity or opens another window
            // does so with this dialog already closed.
            dismiss();
            mkCallBack.onAgree();
        });
        findViewById(R.id.tv_certification_disagree).setOnClickListener(v -> {
            dismiss();
            mkCallBack.onDisagree();
        });
    }

    /**
     * Makes the first occurrence of name in text open url in ProtocalActivity under title.
     */
    private void addLink(SpannableString text, String name, String url, String title) {
        // indexOf takes the first match, so if the name occurs twice, only its first occurrence
        // becomes a link.
        int start = text.toString().indexOf(name);
        // The colour is read once here and captured by the span, which applies it on every draw.
        int linkColor = ContextCompat.getColor(getContext(), R.color.app_bg);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Started from the dialog's context, with the link's url and title under the keys
                // "url" and "title".
                Intent intent = new Intent(getContext(), ProtocalActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link look with the app colour and no underline.
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Receives the user's choice. Exactly one method is called per button tap, after the dialog is
     * dismissed.
     */
    public interface MKCallBack {
        void onAgree();

        void onDisagree();
    }
}
