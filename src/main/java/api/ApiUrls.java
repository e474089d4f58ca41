package api;

/**
 * The backend addresses under the name KYHealthWebViewActivity uses.
 */
public class ApiUrls extends ApiEndpoints {
    /**
     * Taken from the inherited restServerFallbackUrl once, when this class is initialised.
     */
    public static final String REST_SERVER_FALLBACK_URL = restServerFallbackUrl;
}
