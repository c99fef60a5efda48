package animation;

/** Listener of the animators (BaseAnimator and its subclasses), which keep it for their users. */
public interface AnimationCallback {
}
