package androidx.base;

/** A page that follows the floating nav bar: b when it hides or shows, a with the space it takes at the bottom. */
public interface NavBarAwarePage {
    void b(boolean hidden, boolean animate);

    void a(int offset);
}
