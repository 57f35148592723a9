package httpkit.client.request.core;

import app.download.request.RequestBuilder;

/**
 * The app's request builder under the name DuoCaiDataUploader uses: new HttpClient().post()
 * .baseUrl(..).path(..).params(..).headers(..).build().execute(observer).
 */
public class HttpClient extends RequestBuilder {
}
