/*
 * Shows donation buttons for six preset amounts plus an other-amount choice, and an optional
 * sponsor message rendered from HTML with clickable links. onStateLoaded binds the views, labels
 * each preset button with the shul's donatePrefix and stores its amount as the view tag.
 * DonateClickListener later puts that tag in place of the AMTTOPAY placeholder in
 * userData.donateUrl. The other-amount button opens a dialog whose typed text is substituted the
 * same way. In both paths the browser opens only when activity.checkInternet() returns true.
 */
package com.lorlazo.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrirex.app.managed.ManagedActivity;
import com.zenrirex.util.IntentHelper;
import com.lorlazo.app7854.R;

public class DonateFragment extends BaseFragment {

    private TextView sponsorView;
    private LinearLayout donate18Button;
    private LinearLayout donate36Button;
    private LinearLayout donate50Button;
    private LinearLayout donate100Button;
    private LinearLayout donate180Button;
    private LinearLayout donate360Button;
    /**
     * Each button layout must hold its label TextView as child 0, because onStateLoaded casts that
     * child and writes the label to it.
     */
    private LinearLayout otherAmountButton;

    public DonateFragment() {
        // Required empty public constructor
    }

    private void bindViews() {
        sponsorView = findView(R.id.tvSponsor);
        donate18Button = findView(R.id.layout18);
        donate36Button = findView(R.id.layout36);
        donate50Button = findView(R.id.layout50);
        donate100Button = findView(R.id.layout100);
        donate180Button = findView(R.id.layout180);
        donate360Button = findView(R.id.layout360);
        otherAmountButton = findView(R.id.layoutOtherAmount);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.donate);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onStateLoaded(Bundle savedInstanceState, ManagedActivity.ActivityState state) {
        super.onStateLoaded(savedInstanceState, state);

        // Unlike the contact and main screens, views here are bound and labelled on every state
        // load, restored or not.
        bindViews();
        DonateClickListener listener = new DonateClickListener();
        donate18Button.setOnClickListener(listener);
        donate36Button.setOnClickListener(listener);
        donate50Button.setOnClickListener(listener);
        donate100Button.setOnClickListener(listener);
        donate180Button.setOnClickListener(listener);
        donate360Button.setOnClickListener(listener);
        otherAmountButton.setOnClickListener(listener);

        // The amounts are strings so they can be appended to the prefix and used as tags with no
        // conversion; entry i goes to the i-th button set below.
        String[] donateAmounts = {"18","36","50","100","180","360"};
        ((TextView) donate18Button.getChildAt(0)).setText(activity.userData.shul.donatePrefix + donateAmounts[0]);
        // Example: with prefix "$" the first label reads "$18" while the tag stays "18", so only
        // the bare number reaches the URL.
        donate18Button.setTag(donateAmounts[0]);
        ((TextView) donate36Button.getChildAt(0)).setText(activity.userData.shul.donatePrefix + donateAmounts[1]);
        donate36Button.setTag(donateAmounts[1]);
        ((TextView) donate50Button.getChildAt(0)).setText(activity.userData.shul.donatePrefix + donateAmounts[2]);
        donate50Button.setTag(donateAmounts[2]);
        ((TextView) donate100Button.getChildAt(0)).setText(activity.userData.shul.donatePrefix + donateAmounts[3]);
        donate100Button.setTag(donateAmounts[3]);
        ((TextView) donate180Button.getChildAt(0)).setText(activity.userData.shul.donatePrefix + donateAmounts[4]);
        donate180Button.setTag(donateAmounts[4]);
        ((TextView) donate360Button.getChildAt(0)).setText(activity.userData.shul.donatePrefix + donateAmounts[5]);
        donate360Button.setTag(donateAmounts[5]);

        // Skipped entirely when sponsorHtml is null or empty, leaving the sponsor view's layout
        // text in place.
        if( !TextUtils.isEmpty(activity.userData.shul.sponsorHtml)) {
            // The sponsor HTML is wrapped in a div that sets the font and a white colour before it
            // is parsed.
            String html = String.format("<div style=\"font-family:%s;color:%s\">%s</div>",
                    "Helvetica","white", activity.userData.shul.sponsorHtml);
            Spanned sponsorHtml = Html.fromHtml(html);
            // A SpannableString copy is needed because Linkify and setSpan modify the text, while
            // the Spanned from fromHtml is kept so the original anchors can be read from it.
            SpannableString sponsorText = new SpannableString(sponsorHtml);
            // Linkify runs after Html.fromHtml and drops its anchors, so they are put back after it.
            // LinkMovementMethod is needed so that taps on the links open them.
            Linkify.addLinks(sponsorText, Linkify.WEB_URLS |Linkify.PHONE_NUMBERS| Linkify.EMAIL_ADDRESSES
                    | Linkify.MAP_ADDRESSES);
            // Each anchor keeps its start and end from the parsed HTML, and the copy has the same
            // characters, so the positions line up.
            for (URLSpan anchor : sponsorHtml.getSpans(0, sponsorHtml.length(), URLSpan.class)) {
                sponsorText.setSpan(anchor, sponsorHtml.getSpanStart(anchor), sponsorHtml.getSpanEnd(anchor), 0);
            }
            sponsorView.setText(sponsorText);
            sponsorView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private class DonateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The other-amount button has no tag, so it is handled before any getTag cast.
            if( v.getId() == R.id.layoutOtherAmount ) {
                showOtherAmountDialog();
            } else {
                // String.replace swaps every occurrence of the placeholder; for example, tag "50"
                // turns "...amount=AMTTOPAY" into "...amount=50".
                String urlToBrowse = activity.userData.donateUrl.replace("AMTTOPAY",
                        (String) v.getTag());
                // When checkInternet() returns false, the URL is built but not opened.
                if( activity.checkInternet() ) {
                    IntentHelper.openUrl(activity, urlToBrowse);
                }
            }
        }

        private void showOtherAmountDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.other_amount);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_other_amount,
                    null, false);
            builder.setView(view);
            // Declared final so the OK-button callback and the posted Runnable can both read it.
            final EditText amountInput = view.findViewById(R.id.etAmt);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text is read when OK is pressed and placed into the URL as typed, so an
                    // empty field gives an empty amount.
                    String amount = amountInput.getText().toString();
                    String urlToBrowse = activity.userData.donateUrl.replace("AMTTOPAY", amount);
                    if( activity.checkInternet() ) {
                        IntentHelper.openUrl(activity, urlToBrowse);
                    }
                }
            });
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
            // Posting defers focusing the field and showing the keyboard until after show()
            // returns and the main thread runs the queued task.
            amountInput.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService can return null, and in that case neither focus nor the
                    // keyboard is requested.
                    if( inputMethodManager != null ) {
                        amountInput.requestFocus();
                        inputMethodManager.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "FragmentDonate";
    }
}
