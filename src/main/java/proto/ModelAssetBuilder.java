/*
 * Builder for ModelAsset. Each setter runs beforeEdit, writes through ModelAsset's static setter
 * and returns this.
 */
package proto;

public final class ModelAssetBuilder extends GeneratedBuilder<ModelAsset, ModelAssetBuilder> implements MessageLiteOrBuilder {
    public ModelAssetBuilder() {
        super(ModelAsset.getDefaultInstance());
    }

    private void beforeEdit() {
        // copyOnWrite runs only while shared is set, and clearing the flag stops later setters
        // from repeating it.
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
    }

    public final ModelAssetBuilder setContent(byte[] content) {
        beforeEdit();
        // The caller's array is cloned, so edits to it afterwards cannot reach the message; a null
        // array throws.
        ModelAsset.setContent((ModelAsset) this.message, new LiteralByteString(content.clone()));
        return this;
    }

    public final ModelAssetBuilder setPath(String path) {
        beforeEdit();
        ModelAsset.setPath((ModelAsset) this.message, path);
        return this;
    }

    public final ModelAssetBuilder setOptions(DetectorOptions options) {
        beforeEdit();
        ModelAsset.setOptions((ModelAsset) this.message, options);
        return this;
    }
}
