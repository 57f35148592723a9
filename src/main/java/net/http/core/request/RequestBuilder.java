package net.http.core.request;

/**
 * The app's request builder under the package name its callers import; all members are
 * app.download.request.RequestBuilder's.
 */
public class RequestBuilder extends app.download.request.RequestBuilder {
}
