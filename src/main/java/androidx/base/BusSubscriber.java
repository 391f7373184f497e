package androidx.base;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an override of an EventBus subscriber (the base's {@code @Subscribe refresh}), with the
 * thread it is meant to run on; EventBus delivers to it through the base's subscription.
 * {@link com.github.tvbox.osc.base.BaseActivity} also hands the events it receives to its
 * screen's other methods marked so.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusSubscriber {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
