/*
 * Contract for keeping one image path per preset id, with boolean results for writes.
 */
package preset;

public interface PresetImageStore {
    boolean deletePresetImg(int presetId);

    String getPresetImg(int presetId);

    boolean savePresetImg(int presetId, String path);

    boolean updatePresetImg(int presetId, String path);

}
