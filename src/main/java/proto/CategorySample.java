/*
 * Builder for CategoryMessage that starts from the shared default message and copies it before its
 * first write.
 */
package proto;

public final class CategorySample extends ProtoBuilder<CategoryMessage, CategorySample> implements MessageView {
    public CategorySample(CategoryTag tag) {
        super(CategoryMessage.getDefaultInstance());
    }

    public CategorySample() {
        super(CategoryMessage.getDefaultInstance());
    }

    public final CategorySample setCategory(int category) {
        // The flag is cleared after copying, so later setCategory calls edit the builder's own
        // copy without copying again.
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        CategoryMessage.setCategory((CategoryMessage) this.message, category);
        return this;
    }
}
