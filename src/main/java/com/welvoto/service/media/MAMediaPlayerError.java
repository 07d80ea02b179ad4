/*
 * Error value handed to BroadcastCallback.onStreamingFailed, holding an int type plus code, name
 * and description strings that the constructor derives from it. App, network and unknown types
 * carry fixed text, while source, renderer and unexpected types carry the caller's name and
 * message.
 */
package com.welvoto.service.media;

public class MAMediaPlayerError {

    /**
     * App and network prepare errors ignore any caller text and use these fixed strings.
     */
    public static final int APP_ERROR_INITIALIZE_DATA_SOURCE = 1;
    public static final String APP_ERROR_INITIALIZE_DATA_SOURCE_CODE = "APP_ERROR_INITIALIZE_DATA_SOURCE";
    public static final String APP_ERROR_INITIALIZE_DATA_SOURCE_NAME = "App error failed to initialize data source";
    public static final String APP_ERROR_INITIALIZE_DATA_SOURCE_DESC = "Failed to initialize data source before getting streaming and preparing player";

    public static final int NETWORK_ERROR_PREPARE_FAILED = 2;
    public static final String NETWORK_ERROR_PREPARE_FAILED_CODE = "NETWORK_ERROR_PREPARE_FAILED";
    public static final String NETWORK_ERROR_PREPARE_FAILED_NAME = "Network error failed to prepare";
    public static final String NETWORK_ERROR_PREPARE_FAILED_DESC = "Failed to prepare media player with streaming path";

    /**
     * The three media error types get a fixed code only; the name and description come from the
     * constructor arguments.
     */
    public static final int MEDIA_ERROR_TYPE_SOURCE = 3;
    public static final String MEDIA_ERROR_TYPE_SOURCE_CODE = "MEDIA_ERROR_TYPE_SOURCE";

    public static final int MEDIA_ERROR_TYPE_RENDERER = 4;
    public static final String MEDIA_ERROR_TYPE_RENDERER_CODE = "MEDIA_ERROR_TYPE_RENDERER";

    public static final int MEDIA_ERROR_TYPE_UNEXPECTED = 5;
    public static final String MEDIA_ERROR_TYPE_UNEXPECTED_CODE = "MEDIA_ERROR_TYPE_UNEXPECTED";

    /**
     * Fallback used when an exception or its class name is missing, and like the app errors it has
     * fixed text.
     */
    public static final int MEDIA_ERROR_TYPE_UNKNOWN = 6;
    public static final String MEDIA_ERROR_TYPE_UNKNOWN_CODE = "MEDIA_ERROR_UNKNOWN";
    public static final String MEDIA_ERROR_TYPE_UNKNOWN_NAME = "Media unknown error";
    public static final String MEDIA_ERROR_TYPE_UNKNOWN_DESC = "Unspecified media player error.";

    private int type;
    private String errorCode;
    private String errorName;
    private String errorDesc;

    /**
     * Suited to types with fixed text; for a media type it leaves the name and description null.
     */
    public MAMediaPlayerError(int type) {
        this(type, null, null);
    }

    /**
     * For types 1, 2 and 6 the errorName and errorDesc arguments are ignored, and a type outside 1
     * to 6 leaves the code, name and description null.
     */
    public MAMediaPlayerError(int type, String errorName, String errorDesc) {
        this.type = type;
        switch (type) {
            case APP_ERROR_INITIALIZE_DATA_SOURCE:
                this.errorCode = APP_ERROR_INITIALIZE_DATA_SOURCE_CODE;
                this.errorName = APP_ERROR_INITIALIZE_DATA_SOURCE_NAME;
                this.errorDesc = APP_ERROR_INITIALIZE_DATA_SOURCE_DESC;
                break;
            case NETWORK_ERROR_PREPARE_FAILED:
                this.errorCode = NETWORK_ERROR_PREPARE_FAILED_CODE;
                this.errorName = NETWORK_ERROR_PREPARE_FAILED_NAME;
                this.errorDesc = NETWORK_ERROR_PREPARE_FAILED_DESC;
                break;
            case MEDIA_ERROR_TYPE_SOURCE:
                this.errorCode = MEDIA_ERROR_TYPE_SOURCE_CODE;
                this.errorName = errorName;
                this.errorDesc = errorDesc;
                break;
            case MEDIA_ERROR_TYPE_RENDERER:
                this.errorCode = MEDIA_ERROR_TYPE_RENDERER_CODE;
                this.errorName = errorName;
                this.errorDesc = errorDesc;
                break;
            case MEDIA_ERROR_TYPE_UNEXPECTED:
                this.errorCode = MEDIA_ERROR_TYPE_UNEXPECTED_CODE;
                this.errorName = errorName;
                this.errorDesc = errorDesc;
                break;
            case MEDIA_ERROR_TYPE_UNKNOWN:
                this.errorCode = MEDIA_ERROR_TYPE_UNKNOWN_CODE;
                this.errorName = MEDIA_ERROR_TYPE_UNKNOWN_NAME;
                this.errorDesc = MEDIA_ERROR_TYPE_UNKNOWN_DESC;
                break;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Changing the type here does not recompute the code, name or description.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
