/*
 * Fluent builder for TextOptions that starts from the default instance and forwards each setter or
 * adder to a static mutator on TextOptions, applied to this.message. Every mutator first checks
 * shared: while it is set, copyOnWrite runs and shared is cleared. As a result, the first change
 * made through a builder pays for one copy and later changes write in place. Each method returns
 * this, so calls can be chained.
 */
package proto;

public final class TextOptionsBuilder extends GeneratedBuilder<TextOptions, TextOptionsBuilder> implements ProtoMessageLite {
    public TextOptionsBuilder() {
        super(TextOptions.getDefaultInstance());
    }

    public final TextOptionsBuilder setLanguage(String value) {
        // Clearing shared after the copy is what stops later setters from copying again; leaving
        // out copyOnWrite would apply the change to a message that may be held elsewhere.
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.setLanguage((TextOptions) this.message, value);
        return this;
    }

    public final TextOptionsBuilder setModelName(String value) {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.setModelName((TextOptions) this.message, value);
        return this;
    }

    public final TextOptionsBuilder setDisplayName(String value) {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.setDisplayName((TextOptions) this.message, value);
        return this;
    }

    public final TextOptionsBuilder setDescription(String value) {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.setDescription((TextOptions) this.message, value);
        return this;
    }

    public final TextOptionsBuilder addAllTags(Iterable<String> values) {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.addAllTags((TextOptions) this.message, values);
        return this;
    }

    public final TextOptionsBuilder addTag(String value) {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.addTag((TextOptions) this.message, value);
        return this;
    }

    public final TextOptionsBuilder setEnabled(boolean value) {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.setEnabled((TextOptions) this.message, value);
        return this;
    }

    public final TextOptionsBuilder setVisible(boolean value) {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
        TextOptions.setVisible((TextOptions) this.message, value);
        return this;
    }

    /**
     * Second constructor with the same starting state as the no-argument one; the marker is
     * ignored.
     */
    public TextOptionsBuilder(BuilderParamsA marker) {
        super(TextOptions.getDefaultInstance());
    }
}
