/*
 * Presents an available app update as a notification whose caption names the new version and whose
 * tap opens a confirmation dialog. The update's message text goes to the base class and reappears
 * in that dialog under the main-changes heading, between the current version and a news link. The
 * yes button's listener receives this object and the context.
 */
package com.selravel.jwhelper.ui.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.other.UpdateInfo;
import com.selravel.jwhelper.ui.LanguageChooser$1;
import com.selravel.jwhelper.ui.LanguageChooser$DismissButtonListener;

public final class NotificationAppUpdate extends NotificationMessage implements View.OnClickListener {
    public final UpdateInfo info;
    public final MetadataRepo storage;
    public NotificationAppUpdate(UpdateInfo info, MetadataRepo storageLocation) {
        // No caption is passed because getSummaryText builds one from the version.
        super(null, info.message);
        this.info = info;
        this.storage = storageLocation;
    }

    @Override
    public int getPrio() {
        return 5;
    }

    @Override
    public Spanned getSummaryText(Context context) {
        Resources res = context.getResources();
        // The resource is a format string, and info.versionString fills its placeholder.
        return new SpannableString(String.format(res.getString(R.string.label_update_available_p1), info.versionString));
    }
    @Override
    public Spanned getDescription(Context context) {
        return new SpannableString(context.getResources().getString(R.string.label_click_to_update));
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);

        Resources res = context.getResources();
        builder.setTitle(getSummaryText(context));
        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(res.getString(R.string.label_current_version, JWHelperApplication.getAppVersionString()) + "\n\n");
        message.append(res.getString(R.string.label_main_changes) + ":\n");
        message.append(mDescription);
        message.append("\n\nhttps://app.example/en/news.php\n\n" + res.getString(R.string.label_update_now));
        // Linkify.ALL turns the news URL and any other recognised links in the text into clickable
        // spans.
        Linkify.addLinks(message, Linkify.ALL);
        builder.setPositiveButton(R.string.dialogbutton_yes, new LanguageChooser$1(this, context));
        builder.setNegativeButton(R.string.dialogbutton_no, new LanguageChooser$DismissButtonListener((byte) 8));
        builder.setMessage(message);

        AlertDialog dialog = builder.create();
        dialog.show();
        // The message view is looked up after show(), once the dialog layout exists; without the
        // movement method the linked spans would not react to taps.
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
