/*
 * Builds the home screen: a themed header with the civil and Hebrew dates, the parsha and a
 * sponsor line, above a three-column grid of navigation items from the app config. On a fresh
 * state onStateLoaded binds views, picks header layout and colours from the theme style, wires
 * footer clicks to the activity's shared listener and builds the grid. Dates and sponsor text are
 * refreshed on every load. The header must be inflated before the style methods touch its views,
 * and the style sets themeStyle, which NavAdapter uses to choose item layouts.
 */
package com.lorlazo.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrirex.app.managed.ManagedActivity;
import com.zenrirex.util.DateFormats;
import com.zenrirex.jewishutil.HebrewDate;
import com.zenrirex.jewishutil.ParshaInfo;
import com.zenrirex.widget.AutoShrinkTextView;
import com.zenrirex.widget.BaseViewHolder;
import com.lorlazo.app.model.NavItem;
import com.lorlazo.app7854.R;

public class MainFragment extends BaseFragment {

    private RelativeLayout rootLayout;
    private FrameLayout headerFrame;
    private RecyclerView navRecycler;
    private RelativeLayout footerLayout;
    private TextView shareView;
    private ImageView poweredByImage;
    private TextView otherAppsView;

    private LinearLayout datesLayout;
    private AutoShrinkTextView englishDateView;
    private AutoShrinkTextView hebrewDateEngView;
    private AutoShrinkTextView hebrewDateHebView;
    private AutoShrinkTextView parshaView;
    private AutoShrinkTextView parshaHebView;
    private TextView sponsorView;
    private ImageView headerImage;
    private ImageView logoImage;

    /**
     * Set in setupNavGrid; NavSpanSizeLookup and the loadData callback both dereference it, so it
     * must exist before either of them runs.
     */
    private NavAdapter navAdapter;

    /**
     * Recorded by inflateHeader and read by applyLightStyle to decide whether the English date
     * view gets the theme colour.
     */
    private HeaderType headerType;
    /**
     * Set by applyLightStyle or applyDefaultStyle and passed to NavAdapter, so it must be set
     * before setupNavGrid runs.
     */
    private ThemeStyle themeStyle;

    public MainFragment() {}

    private void bindViews() {
        rootLayout = findView(R.id.layRoot);
        headerFrame = findView(R.id.frameHeader);
        navRecycler = findView(R.id.navGrid);
        footerLayout = findView(R.id.layFooter);
        shareView = findView(R.id.tvShareAlt);
        poweredByImage = findView(R.id.ivPoweredByLorlaZo);
        otherAppsView = findView(R.id.tvOtherJewishApps);
    }

    private void bindHeaderViews() {
        logoImage = findView(R.id.ivLogo);
        datesLayout = findView(R.id.layoutDatesBg);
        englishDateView = findView(R.id.tvEnglishDate);
        hebrewDateEngView = findView(R.id.tvHebrewDateEng);
        hebrewDateHebView = findView(R.id.tvHebrewDateHeb);
        parshaView = findView(R.id.tvParsha);
        parshaHebView = findView(R.id.tvParshaHeb);
        sponsorView = findView(R.id.tvSponsor);
        headerImage = findView(R.id.ivHeader);
    }

    @Override
    public String getTitle(Context context) {
        return "Riverside Synagogue";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void onStateLoaded(Bundle savedInstanceState, ManagedActivity.ActivityState state) {
        super.onStateLoaded(savedInstanceState, state);

        if( !state.restored ) {
            bindViews();
            applyHeaderStyle();

            // These views get the activity's shared listener instead of a local one.
            MainActivity.ClickListener clickListener = activity.clickListener;
            poweredByImage.setOnClickListener(clickListener);
            otherAppsView.setOnClickListener(clickListener);
            shareView.setOnClickListener(clickListener);
            // The null check lets header layouts without a sponsor view work; the text is cleared
            // until loadSponsorText fills it.
            if (sponsorView != null) {
                sponsorView.setOnClickListener(clickListener);
                sponsorView.setText("");
            }

            setupNavGrid();
        }

        // Runs on every load, so a restored fragment still rebuilds the date objects and reloads
        // the sponsor text.
        updateDates();
    }

    private void applyHeaderStyle() {
        // Any value other than "light_imageHeader", including unknown names, falls through to the
        // default header and style.
        String style = MyApplication.getConfig(activity).theme.style;
        switch (style) {
            case "light_imageHeader":
                inflateHeader(HeaderType.LIGHT_IMAGE_HEADER);
                applyLightStyle();
                break;
            case "default":
            default:
                inflateHeader(HeaderType.DEFAULT);
                applyDefaultStyle();
                break;
        }
    }

    /**
     * Inflates into headerFrame with attachToRoot true, so the header's views join the fragment's
     * tree and bindHeaderViews can find them. Only the light image header resolves header and logo
     * images from the theme; for DEFAULT both stay null and no image is set.
     */
    private void inflateHeader(HeaderType headerType) {
        this.headerType = headerType;
        int headerLayout;
        Integer headerRes = null, logoRes = null;
        switch( headerType ) {
            case LIGHT_IMAGE_HEADER:
                headerLayout = R.layout.fragment_main_light_image_header;
                headerRes = ResourceLookup.resolveDrawable(activity,
                        MyApplication.getConfig(activity).theme.headerImage);
                logoRes = ResourceLookup.resolveDrawable(activity,
                        MyApplication.getConfig(activity).theme.logoImage);
                break;
            case DEFAULT:
            default:
                headerLayout = R.layout.fragment_main_header_default;
                break;
        }
        LayoutInflater.from(activity).inflate(headerLayout, headerFrame, true);
        bindHeaderViews();
        // A null resource means the theme named no image or the lookup threw, and in that case the
        // layout's own image stays.
        if( headerRes != null ) {
            headerImage.setImageResource(headerRes);
        }
        if( logoRes != null ) {
            logoImage.setImageResource(logoRes);
        }
    }

    private void applyLightStyle() {
        rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_bg));
        // The tight grid padding is applied on all four sides, and only for the light theme.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.gridPaddingTight);
        navRecycler.setPadding(padding, padding, padding, padding);
        themeStyle = ThemeStyle.LIGHT;
        // A null colour leaves the footer and date backgrounds as the layouts define them.
        Integer color = MyApplication.getConfig(activity).theme.getLightColor();
        if( color != null ) {
            footerLayout.setBackgroundColor(color);
            // The English date view is coloured only when the light image header is the one
            // inflated.
            if (headerType == HeaderType.LIGHT_IMAGE_HEADER) {
                englishDateView.setBackgroundColor(color);
            }
        }
        // Tints the powered-by image white whether or not a light colour was configured.
        DrawableCompat.setTint(poweredByImage.getDrawable(), Color.WHITE);
    }

    private void applyDefaultStyle() {
        themeStyle = ThemeStyle.NORMAL;
        // A null colour leaves the dates background as the default header layout defines it.
        Integer color = MyApplication.getConfig(activity).theme.getDefaultColor();
        if( color != null ) {
            datesLayout.setBackgroundColor(color);
        }
    }

    private void setupNavGrid() {
        navAdapter = new NavAdapter(MyApplication.getConfig(activity).items, themeStyle);

        // Three columns; NavSpanSizeLookup widens a lone last item across all three.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);

        layoutManager.setSpanSizeLookup(new NavSpanSizeLookup());
        navRecycler.setLayoutManager(layoutManager);
        navRecycler.setNestedScrollingEnabled(false);
        navRecycler.setHasFixedSize(true);
        layoutManager.setAutoMeasureEnabled(true);
        navRecycler.setAdapter(navAdapter);
    }

    private void updateDates() {
        HebrewDate hebrewDate = new HebrewDate();

        // The English date is formatted from the same calendar the Hebrew date holds, so both
        // views describe one day.
        englishDateView.setText(DateFormats.dateFormat.format(hebrewDate.calendar.getTime()));
        hebrewDateEngView.setText(hebrewDate.getHebrewEnglish());
        hebrewDateHebView.setText(hebrewDate.getHebrewHebrew());

        ParshaInfo parshaInfo = new ParshaInfo();
        // The Israel flag comes from config and is set before setDate, so ParshaInfo receives a
        // date that already carries the flag.
        hebrewDate.setInIsrael(MyApplication.getConfig(activity).settings.inIsrael);
        parshaInfo.setDate(hebrewDate);
        parshaView.setText(parshaInfo.getParshaEnglish());
        parshaHebView.setText(parshaInfo.getParshaHebrew());

        loadSponsorText();
    }

    private void loadSponsorText() {
        // The loading indicator is shown only when no user data is held yet, and the callback
        // hides it in either case.
        if( activity.userData == null ) {
            activity.showLoading();
        }
        activity.loadData(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
                // Rebinds the grid so the donate overlay, which needs userData, can appear once
                // the data is loaded.
                navAdapter.notifyDataSetChanged();
                if (sponsorView != null) {
                    String sponsorMessage = activity.userData.shul.sponsorMessage;
                    if (!TextUtils.isEmpty(sponsorMessage)) {
                        // Replaces the two-character sequence backslash-n in the stored message
                        // with the platform line separator; for example, "Line one\nLine two"
                        // stored with a literal backslash becomes two lines.
                        sponsorMessage = sponsorMessage.replace("\\n", System.getProperty("line.separator"));
                        sponsorView.setText(sponsorMessage);
                    } else {
                        // With no message, this falls back to the sponsored_by_ format filled with
                        // sponsorName, or clears the text if the name is empty too.
                        String sponsorName = activity.userData.shul.sponsorName;
                        if (TextUtils.isEmpty(sponsorName)) {
                            sponsorView.setText("");
                        } else {
                            sponsorView.setText(String.format(activity.getString(R.string.sponsored_by_), sponsorName));
                        }
                    }
                }
            }
        });
    }

    public enum HeaderType {
        DEFAULT,
        LIGHT_IMAGE_HEADER
    }

    public enum ThemeStyle {
        NORMAL,
        LIGHT
    }

    /**
     * Holds one grid cell; bind records the item's key so that a tap on the cell passes it to
     * activity.handleAction.
     */
    public class NavViewHolder extends BaseViewHolder implements View.OnClickListener {

        private LinearLayout layoutItem;
        private ImageView itemIcon;
        private TextView overlayText;
        private TextView itemLabel;

        private String itemKey;

        private void bindViews() {
            layoutItem = findView(R.id.layoutItem);
            itemIcon = findView(R.id.ivItem);
            overlayText = findView(R.id.tvItemOverlay);
            itemLabel = findView(R.id.tvItem);
        }

        NavViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews();
            // Clicks are taken on the inner layoutItem view, not on the whole item view.
            layoutItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            activity.handleAction(itemKey);
        }

        void bind(NavItem item) {
            int resIcon = item.resolveIcon(itemIcon.getContext());
            itemIcon.setImageResource(resIcon);
            itemLabel.setText(item.label);
            itemKey = item.key;

            if( overlayText != null ) {
                // The overlay shows the donate prefix only on the item whose resolved icon is the
                // donate drawable, and only once userData exists. Every other item hides it, which
                // also resets recycled cells. The null check covers item layouts that have no
                // overlay view.
                if( resIcon == R.drawable.donate && activity.userData != null ) {
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText(activity.userData.shul.donatePrefix);
                } else {
                    overlayText.setVisibility(View.GONE);
                }
            }
        }
    }

    public class NavAdapter extends RecyclerView.Adapter {

        private final NavItem[] items;
        private final int itemLayoutRes;
        private final int fullSpanLayoutRes;

        /**
         * Picks the normal and full-span item layouts once from the theme, and both stay fixed for
         * the adapter's life.
         */
        NavAdapter( NavItem[] items, ThemeStyle themeStyle) {
            this.items = items;
            switch (themeStyle) {
                case LIGHT:
                    itemLayoutRes = R.layout.item_grid_light;
                    fullSpanLayoutRes = R.layout.item_grid_full_span_light_footer;
                    break;
                case NORMAL:
                default:
                    itemLayoutRes = R.layout.item_grid;
                    fullSpanLayoutRes = R.layout.item_grid_full_span;
                    break;
            }
        }

        public NavViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View root;
            // View type 1 comes from getItemViewType for a lone last item and gets the full-span
            // layout.
            if( viewType == 1 ) {
                root = LayoutInflater.from(parent.getContext()).inflate(
                        fullSpanLayoutRes, parent, false);
            } else {
                root = LayoutInflater.from(parent.getContext()).inflate(
                        itemLayoutRes, parent, false);
            }
            return new NavViewHolder(root);
        }

        public void bindItem(@NonNull NavViewHolder holder, int position) {
            holder.bind(items[position]);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((NavViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public int getItemViewType(int position) {
            // A full-width last cell is used only when the item count leaves one item on the last
            // row. Example: 7 items give rows of 3, 3 and 1, so position 6 is type 1. With 8 items
            // the last row has two cells and every item is type 0, and 0 items give no type 1.
            if( items.length % 3 == 1 && position == items.length-1 ) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public class NavSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Type 1 spans all three columns and type 0 spans one; getItemViewType returns no
            // other type.
            switch(navAdapter.getItemViewType(position)){
                case 1: return 3;
                case 0: return 1;
                default: return -1;
            }
        }
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "FragmentMain";
    }
}
