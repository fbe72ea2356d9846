// Stand-in for ButterKnife's Unbinder: clears what a binding set.
package butterknife;

public interface Unbinder {
    Unbinder EMPTY = () -> { };

    void unbind();
}
