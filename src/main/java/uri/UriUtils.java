package uri;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UriUtils {

    /**
     * 添加查询参数的构造方法
     */
    public static Uri.Builder addQueryParams(Uri.Builder builder, Map<String, String> paramsMap) {

        // Parameters are appended in the map's iteration order and never replace a name already in
        // the query, so a repeated name appears twice.
        for (Map.Entry<String, String> entry: paramsMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /**
     * 创建Uri带查询参数的方法
     * @param baseUri 基地址
     * @param paramsMap 查询参数
     */
    public static Uri buildWithQuery(Uri baseUri, Map<String, String> paramsMap) {
        // No paths are passed, so the base path and its existing query are kept and the new
        // parameters follow them.
        Uri.Builder builder = appendPathsBuilder(baseUri);
        return addQueryParams(builder, paramsMap).build();
    }

    /**
     * @param baseUrl 基地址, 包含预置的Path和Query
     * @param paramsMap 后续添加Query参数集合
     */
    public static Uri parseWithQuery(String baseUrl, Map<String,String> paramsMap) {
        Uri baseUri = Uri.parse(baseUrl);
        return buildWithQuery(baseUri, paramsMap);
    }

    /**
     * 按 key, value 交替的顺序组成参数表
     */
    public static Map<String, String> toParamMap(String... queries) {
        // An odd count would leave a key without a value, so ("a", "1", "b") throws.
        if (queries.length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of key and Value");
        }

        // Keeps argument order. A repeated key takes its last value but keeps its first position,
        // so a,1,b,2,a,3 gives a=3&b=2.
        LinkedHashMap<String, String> queryParamMap = new LinkedHashMap<>();
        for (int i = 0; i < queries.length; i += 2) {
            queryParamMap.put(queries[i], queries[i+1]);
        }
        return queryParamMap;
    }


    /**
     * @param base base uri
     * @param paths encoded path segments to append
     */
    public static Uri buildWithPaths(Uri base, String... paths) {
        return appendPathsBuilder(base, paths).build();
    }


    /**
     * @param base base uri
     * @param paths encoded path segments to append
     */
    public static Uri.Builder appendPathsBuilder(Uri base, String... paths) {
        Uri.Builder built = base.buildUpon();
        // Segments are appended without encoding, so reserved characters must already be escaped
        // by the caller.
        for (String path : paths) built.appendEncodedPath(path);
        return built;
    }
}
