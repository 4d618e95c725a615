/*
 * Named integer constants for HTTP status codes, grouped by class (2xx success, 3xx redirection,
 * 4xx client error, 5xx server error), for code that compares or reports response statuses.
 */
package uk.co.fenroren.wednesday.com.utils;

public interface HttpCode {
	int OK=200;
	int CREATED=201;
	int ACCEPTED=202;
	int NOT_AUTHORITATIVE=203;
	int NO_CONTENT=204;
	int RESET=205;
	int PARTIAL=206;
	
	int MULT_CHOICE=300;
	int MOVED_PERM=301;
	int MOVED_TEMP=302;
	int SEE_OTHER=303;
	int NOT_MODIFIED=304;
	int USE_PROXY=305;
	/**
	 * The 3xx block has no constant for 306; it jumps from 305 to 307.
	 */
	int TEMP_REDIRECT=307;
	
	int BAD_REQUEST=400;
	int UNAUTHORIZED=401;
	int PAYMENT_REQUIRED=402;
	int FORBIDDEN=403;
	int NOT_FOUND=404;
	int BAD_METHOD=405;
	int NOT_ACCEPTABLE=406;
	int PROXY_AUTH=407;
	int CLIENT_TIMEOUT=408;
	int CONFLICT=409;
	int GONE=410;
	int LENGTH_REQUIRED=411;
	int PRECON_FAILED=412;
	int ENTITY_TOO_LARGE=413;
	int REQ_TOO_LONG=414;
	int UNSUPPORTED_TYPE=415;
	int UNSUPPORTED_RANGE=416;
	int EXPECT_FAILED=417;
	
	int INTERNAL_ERROR=500;
	int NOT_IMPLEMENTED=501;
	int BAD_GATEWAY=502;
	int UNAVAILABLE=503;
	int GATEWAY_TIMEOUT=504;
	/**
	 * 505 is the standard status for an unsupported HTTP version.
	 */
	int VERSION=505;
}
