// Stand-in for the Trident event SDK's HTTP method names (the SDK can't be had).
package ads.manager.trident.net;

public class HttpMethods {
    public enum HttpMethodType {
        POST
    }
}
