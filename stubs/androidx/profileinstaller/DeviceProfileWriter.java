package androidx.profileinstaller;

/**
 * Stand-in for androidx.profileinstaller's DeviceProfileWriter. The app's DispatchRunnable calls a
 * static {@code a(writer, code, data)} that the published library does not have (the library's own
 * result delivery, merged into the app by its build): it hands the result to the writer's
 * diagnostics callback.
 */
public class DeviceProfileWriter {
    /** Receives install results. */
    public interface DiagnosticsCallback {
        void onResultReceived(int code, Object data);
    }

    public final DiagnosticsCallback diagnostics;

    public DeviceProfileWriter(DiagnosticsCallback diagnostics) {
        this.diagnostics = diagnostics;
    }

    public static void a(DeviceProfileWriter writer, int code, Object data) {
        if (writer.diagnostics != null) {
            writer.diagnostics.onResultReceived(code, data);
        }
    }
}
