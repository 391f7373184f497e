/*
 * Runs one AddedSiteActivity step, chosen by the kind fixed at construction, whenever the
 * no-argument callback is invoked, and always returns Unit. Any kind it does not know throws.
 */
package androidx.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * AddedSiteActivity's deferred steps. kind 2: open the all-files access settings; 3: reload the
 * sites quietly; 4: reload them, asking for access if needed; 5: pick the folder.
 */
public final class AddedSitePendingAction implements Function0<Unit> {
    private final AddedSiteActivity activity;
    private final int kind;

    public AddedSitePendingAction(AddedSiteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        switch (kind) {
            case 2:
                // The screen for this app's own package is tried first. If starting it throws, the
                // general all-files access list is opened instead.
                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                } catch (Exception e) {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                }
                break;
            case 3:
                // Kinds 3 and 4 differ only in the flag they pass to reloadSites.
                activity.reloadSites(true);
                break;
            case 4:
                activity.reloadSites(false);
                break;
            case 5:
                activity.showFolderPicker();
                break;
            default:
                // An unlisted kind is a caller error. It fails when the action is invoked, not
                // when it is built.
                throw new IllegalStateException("unknown kind " + kind);
        }
        return Unit.INSTANCE;
    }
}
