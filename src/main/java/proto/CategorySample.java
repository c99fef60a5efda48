package proto;

public final class CategorySample extends ProtoBuilder<CategoryMessage, CategorySample> implements MessageView {
    public CategorySample(CategoryTag tag) {
        super(CategoryMessage.getDefaultInstance());
    }

    public CategorySample() {
        super(CategoryMessage.getDefaultInstance());
    }

    public final CategorySample setCategory(int category) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        CategoryMessage.setCategory((CategoryMessage) this.instance, 3);
        return this;
    }
}
