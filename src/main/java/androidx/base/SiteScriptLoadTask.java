/*
 * Loads the script file of the site being edited in a background step (load), then applies it to
 * AddedSiteEditActivity's binding (apply); both are reached through the IoTask base. copy builds
 * the task again for a new continuation, with the same activity and site.
 */
package androidx.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.AddedSiteEditActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlin.coroutines.Continuation;

/**
 * Reads the edited site's script off the main thread and shows it (read only); from then on the
 * config may be saved: right away when the site has none saved yet, else once it was changed.
 */
public final class SiteScriptLoadTask extends IoTask<String> {
    public final AddedSiteEditActivity activity;
    public final AddedSite site;

    public SiteScriptLoadTask(AddedSiteEditActivity activity, AddedSite site, Continuation<?> completion) {
        super(completion);
        this.activity = activity;
        this.site = site;
    }

    @Override
    protected IoTask<String> copy(Continuation<?> completion) {
        return new SiteScriptLoadTask(activity, site, completion);
    }

    @Override
    protected String load() {
        try {
            return new String(Files.readAllBytes(new File(site.c).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable file yields this placeholder, which apply shows in place of the
            // script.
            return "（读不到文件）";
        }
    }

    @Override
    protected void apply(String script) {
        ActivityAddedSiteEditBinding binding = activity.getBinding();
        binding.c.setText(script);
        // The text of binding.b at load time becomes the baseline that later edits are compared
        // with.
        activity.cachedText = binding.b.getText().toString();
        activity.modified = KotlinStrings.l0(site.e);
        activity.loaded = true;
        TextView save = binding.d.getRightView();
        save.setEnabled(activity.modified);
        binding.b.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // modified stays true while KotlinStrings.l0(site.e) holds; otherwise it follows
                // the text, so typing a character and deleting it disables save again.
                activity.modified = KotlinStrings.l0(site.e) || !s.toString().equals(activity.cachedText);
                save.setEnabled(activity.modified);
            }
        });
    }
}
