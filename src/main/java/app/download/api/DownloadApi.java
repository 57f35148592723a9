/*
 * Retrofit service used for ranged file downloads, plus general calls whose JSON results arrive as
 * Gson JsonElement values. Every method takes the full request URL through @Url, which replaces
 * the base URL the Retrofit instance was built with. The JSON calls also send caller-supplied
 * headers through @HeaderMap.
 */
package app.download.api;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {


    @Streaming
    @GET
    Observable<ResponseBody> downloadRange(
            @Header("RANGE") String start,
            @Url String url
    );

    @DELETE
    Observable<JsonElement> delete(@Url String url,
                             @QueryMap Map<String, Object> maps,
                             @HeaderMap Map<String, Object> headerMap);

    /**
     * Parts from the map and from the list are both sent in one multipart request.
     */
    @Multipart
    @POST
    Observable<JsonElement> upload(@Url String url,
                             @PartMap Map<String, RequestBody> parts,
                             @HeaderMap Map<String, Object> headerMap,
                             @Part List<MultipartBody.Part> parts1);

    /**
     * The body is sent as given, with the content type carried by the RequestBody.
     */
    @POST
    Observable<JsonElement> post(@Url String url,
                           @Body RequestBody body,
                           @HeaderMap Map<String, Object> headerMap);

    /**
     * （更新)
     */
    @PUT
    @FormUrlEncoded
    Observable<JsonElement> put(@Url String url,
                          @FieldMap Map<String, Object> fields,
                          @HeaderMap Map<String, Object> headerMap);

    /**
     * 获取
     */
    @GET
    Observable<JsonElement> get(@Url String url,
                          @QueryMap Map<String, Object> maps,
                          @HeaderMap Map<String, Object> headerMap);

    /**
     * post form
     */
    @POST
    @FormUrlEncoded
    Observable<JsonElement> postForm(@Url String url,
                               @FieldMap Map<String, Object> fields,
                               @HeaderMap Map<String, Object> headerMap);
}
