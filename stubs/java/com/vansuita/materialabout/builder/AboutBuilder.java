// Stand-in for the unserved "about page" library: builds an about view (profile, links, app
// info and actions) in code.
package com.vansuita.materialabout.builder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store profile, app-info and layout options, and the add methods queue link and action
 * items whose click listeners start an Intent or show a Toast when no app can handle it. build()
 * reads this state at the time it is called and stacks a cover, photo, name texts, a link grid,
 * app info and an action grid into a vertical layout, optionally wrapped in a card and then a
 * scroll view.
 */
public class AboutBuilder {

    private static final String STORE_APP = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_DEVELOPER = "https://play.google.com/store/apps/dev?id=";

    private final Activity activity;

    private int appIcon;
    private String appName;
    private String appSubTitle;
    private int photo;
    private int cover;
    private String name;
    private String subTitle;
    private boolean linksAnimated;
    private int dividerDashGap;
    private int linksColumnsCount = 4;
    private int actionsColumnsCount = 2;
    private boolean wrapScrollView;
    private boolean showAsCard;

    private final List<Item> links = new ArrayList<>();
    private final List<Item> actions = new ArrayList<>();

    private static class Item {
        final int icon;
        final String label;
        final View.OnClickListener listener;

        Item(int icon, String label, View.OnClickListener listener) {
            this.icon = icon;
            this.label = label;
            this.listener = listener;
        }
    }

    private AboutBuilder(Activity activity) {
        this.activity = activity;
    }

    public static AboutBuilder with(Activity activity) {
        return new AboutBuilder(activity);
    }

    public AboutBuilder setAppIcon(int drawableRes) {
        this.appIcon = drawableRes;
        return this;
    }

    public AboutBuilder setAppName(int stringRes) {
        this.appName = activity.getString(stringRes);
        return this;
    }

    public AboutBuilder setPhoto(int drawableRes) {
        this.photo = drawableRes;
        return this;
    }

    public AboutBuilder setCover(int drawableRes) {
        this.cover = drawableRes;
        return this;
    }

    public AboutBuilder setLinksAnimated(boolean animated) {
        this.linksAnimated = animated;
        return this;
    }

    public AboutBuilder setDividerDashGap(int dashGap) {
        this.dividerDashGap = dashGap;
        return this;
    }

    public AboutBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AboutBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public AboutBuilder setLinksColumnsCount(int count) {
        this.linksColumnsCount = Math.max(1, count);
        return this;
    }

    public AboutBuilder setActionsColumnsCount(int count) {
        this.actionsColumnsCount = Math.max(1, count);
        return this;
    }

    public AboutBuilder setWrapScrollView(boolean wrap) {
        this.wrapScrollView = wrap;
        return this;
    }

    public AboutBuilder setShowAsCard(boolean showAsCard) {
        this.showAsCard = showAsCard;
        return this;
    }

    public AboutBuilder setVersionNameAsAppSubTitle() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (info.versionName != null) {
                this.appSubTitle = "Version " + info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // leave the subtitle unset
        }
        return this;
    }

    // ---- links ----

    public AboutBuilder addGooglePlayStoreLink(String developerId) {
        return addLink(android.R.drawable.ic_menu_view, "Play Store", STORE_DEVELOPER + developerId);
    }

    public AboutBuilder addFacebookLink(String user) {
        return addLink(android.R.drawable.ic_menu_view, "Facebook", "https://www.facebook.com/" + user);
    }

    public AboutBuilder addInstagramLink(String user) {
        return addLink(android.R.drawable.ic_menu_camera, "Instagram", "https://www.instagram.com/" + user);
    }

    public AboutBuilder addTwitterLink(String user) {
        return addLink(android.R.drawable.ic_menu_view, "Twitter", "https://twitter.com/" + user);
    }

    public AboutBuilder addGooglePlusLink(String user) {
        return addLink(android.R.drawable.ic_menu_view, "Google+", "https://plus.google.com/" + user);
    }

    public AboutBuilder addEmailLink(String email) {
        return addLink(android.R.drawable.ic_dialog_email, "Email", "mailto:" + email);
    }

    public AboutBuilder addLink(int icon, String label, final String url) {
        links.add(new Item(icon, label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }));
        return this;
    }

    // ---- actions ----

    public AboutBuilder addFiveStarsAction() {
        actions.add(new Item(android.R.drawable.btn_star_big_on, "Rate", openStorePage()));
        return this;
    }

    public AboutBuilder addUpdateAction() {
        actions.add(new Item(android.R.drawable.ic_popup_sync, "Update", openStorePage()));
        return this;
    }

    public AboutBuilder addShareAction(int appTitleRes) {
        final String title = activity.getString(appTitleRes);
        actions.add(new Item(android.R.drawable.ic_menu_share, "Share", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, title + " " + STORE_APP + activity.getPackageName());
                open(Intent.createChooser(send, "Share " + title));
            }
        }));
        return this;
    }

    public AboutBuilder addFeedbackAction(final String email) {
        actions.add(new Item(android.R.drawable.ic_menu_send, "Feedback", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                if (appName != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                }
                open(intent);
            }
        }));
        return this;
    }

    public AboutBuilder addPrivacyPolicyAction(final String url) {
        actions.add(new Item(android.R.drawable.ic_menu_info_details, "Privacy Policy", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }));
        return this;
    }

    public AboutBuilder addAction(int icon, int labelRes, View.OnClickListener listener) {
        actions.add(new Item(icon, activity.getString(labelRes), listener));
        return this;
    }

    private View.OnClickListener openStorePage() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP + activity.getPackageName())));
            }
        };
    }

    private void open(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- view ----

    public View build() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(0, 0, 0, dp(16));

        if (cover != 0) {
            ImageView coverView = new ImageView(activity);
            coverView.setImageResource(cover);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            content.addView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(140)));
        }
        if (photo != 0) {
            ImageView photoView = new ImageView(activity);
            photoView.setImageResource(photo);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(88), dp(88));
            lp.topMargin = cover != 0 ? -dp(44) : dp(16);
            content.addView(photoView, lp);
        }
        addText(content, name, 22, true);
        addText(content, subTitle, 14, false);

        if (!links.isEmpty()) {
            addDivider(content);
            addGrid(content, links, linksColumnsCount);
        }

        if (appIcon != 0 || appName != null || appSubTitle != null) {
            addDivider(content);
            if (appIcon != 0) {
                ImageView iconView = new ImageView(activity);
                iconView.setImageResource(appIcon);
                content.addView(iconView, new LinearLayout.LayoutParams(dp(56), dp(56)));
            }
            addText(content, appName, 18, true);
            addText(content, appSubTitle, 14, false);
        }

        if (!actions.isEmpty()) {
            addDivider(content);
            addGrid(content, actions, actionsColumnsCount);
        }

        View result = content;
        if (showAsCard) {
            CardView card = new CardView(activity);
            card.setRadius(dp(4));
            card.setCardElevation(dp(4));
            card.setUseCompatPadding(true);
            card.addView(content, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            result = card;
        }
        if (wrapScrollView) {
            ScrollView scrollView = new ScrollView(activity);
            scrollView.setFillViewport(true);
            scrollView.addView(result, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            result = scrollView;
        }
        return result;
    }

    private void addText(LinearLayout parent, String text, int sp, boolean bold) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        if (bold) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
        view.setPadding(dp(16), dp(4), dp(16), 0);
        parent.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addDivider(LinearLayout parent) {
        View divider = new View(activity);
        GradientDrawable line = new GradientDrawable();
        line.setShape(GradientDrawable.LINE);
        line.setStroke(dp(1), Color.LTGRAY, dp(4), dividerDashGap);
        divider.setBackground(line);
        divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3));
        lp.setMargins(dp(16), dp(12), dp(16), dp(12));
        parent.addView(divider, lp);
    }

    /** Rows of equally weighted cells, `columns` per row. */
    private void addGrid(LinearLayout parent, List<Item> items, int columns) {
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                parent.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(createItemView(items.get(i)), cellParams());
        }
        // Pad the last row so every cell keeps the same width.
        int remainder = items.size() % columns;
        if (row != null && remainder != 0) {
            for (int i = remainder; i < columns; i++) {
                row.addView(new Space(activity), cellParams());
            }
        }
    }

    private LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private TextView createItemView(Item item) {
        TextView view = new TextView(activity);
        view.setText(item.label);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setPadding(dp(4), dp(8), dp(4), dp(8));
        if (item.icon != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            view.setCompoundDrawablePadding(dp(4));
        }
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(item.listener);
        if (linksAnimated && links.contains(item)) {
            // Links start slightly faded and fade fully in once shown.
            view.setAlpha(0.6f);
            view.animate().alpha(1f).setDuration(300);
        }
        return view;
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
