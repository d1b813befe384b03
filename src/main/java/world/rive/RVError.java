/*
 * Turns a failed Retrofit call into a small SimpleError that carries a numeric code, a text
 * message and a string resource id for display. parse sorts the failure by its kind. For HTTP
 * failures it first reads the body as RvResponse and hands that body's reason text to parseReason,
 * which maps known prefixes to the REASON_ codes. parse falls back to the HTTP status only when
 * that mapping yields UNKNOWN_ERROR. SimpleError is Parcelable, so a result can be written to and
 * read back from a Parcel.
 */
package world.rive;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import retrofit.RetrofitError;

import world.rive.network.model.RvResponse;
import world.rive.utils.Logger;

public class RVError {
  /**
   * Sentinel for an unclassified error; parse also uses it to tell whether parseReason recognised
   * a server reason, so no REASON_ code may equal -1.
   */
  public static final int UNKNOWN_ERROR = -1;
  /*mapped general states to HTTP codes*/
  public static final int BAD_REQUEST = 400;
  public static final int NOT_FOUND = 404;
  public static final int SESSION_EXPIRED = 401;
  public static final int UNAUTHORIZED_ACTION = 403;
  public static final int CONFLICT = 409;
  /**
   * Client-side codes start at 1000 so they stay apart from the HTTP status values that also end
   * up in the same errorCode field.
   */
  public static final int NETWORK_ERROR = 1000;
  public static final int CONVERSION_ERROR = 1001;


  /*mapped errors to  HTTP errors*/
  public static final int REASON_MEMBER_NOT_FOUND = 2000;
  public static final int REASON_PARTIAL_RESULT = 2001;
  public static final int REASON_MSG_BAD_AUTH = 2002;
  public static final int REASON_MSG_AUTH_EXPIRED = 2003;
  public static final int REASON_NO_ID_REQUESTED = 2004;
  public static final int REASON_NULL_RESPONSE = 2005;
  /**
   * Server Error for email already in use
   */
  public static final int REASON_MEMBER_EMAIL_EXISTS = 2006;
  /**
   * Server Error for username already in use
   */
  public static final int REASON_MEMBER_NAME_EXISTS = 2007;
  /**
   * Server Error for facebook access token being null
   */
  public static final int REASON_FACEBOOK_ACCESS_TOKEN_NULL = 2008;

  /**
   * Error for illegal arguments being thrown
   */
  public static final int ILLEGAL_ARGUMENT_EXCEPTION = 2009;

  /**
   * Server Error for reporting content
   */
  public static final int REASON_REPORTING_ERROR = 2010;

  /**
   * Missing parameters when calling a server request
   */
  public static final int REASON_MISSING_PARAMETER = 2011;

  /**
   * Zone is null, this is not a request ERROR per say.
   */
  public static final int REASON_ZONE_NULL = 2012;

  /**
   * Reason for name or email already taken
   */
  public static final int REASON_NAME_ALREADY_TAKEN = 2013;

  /**
   * Reason for twitter access token null;
   */
  public static final int REASON_TWITTER_ACCESS_TOKEN_NULL = 2014;




  /*mapped server errors to native server errors, see above*/
  public static final String MEMBER_NOT_FOUND = "MEMBER_NOT_FOUND";
  /**
   * parseReason matches MEMBER_NOT_FOUND above and the next seven strings as prefixes of the
   * server reason, so a reason like "MSG_BAD_AUTH: token rejected" still counts as MSG_BAD_AUTH.
   */
  public static final String PARTIAL_RESULT = "Getmulti returns partial results";
  public static final String MSG_BAD_AUTH = "MSG_BAD_AUTH";
  public static final String MSG_AUTH_EXPIRED = "MSG_AUTH_EXPIRED";
  public static final String NO_ID_REQUESTED = "No ID requested";
  public static final String MEMBER_EMAIL_EXISTS = "MemberEmailExists";
  public static final String MEMBER_NAME_EXISTS = "MemberNameExists";
  public static final String MISSING_PARAMETER = "MISSING_PARAMETER";
  public static final String NAME_ALREADY_TAKEN = "Name is already taken";

  /**
   * Generic error for when zone is null
   */
  public static final String ZONE_NULL = "Zone is null";


  /*global response resolver*/
  public static SimpleError parse(@NonNull String loggingContext, @NonNull RetrofitError error) {
    // Starts with errorCode 0, a null message and the default error_houston resource; each branch
    // below overwrites only the fields it knows.
    SimpleError simpleError = new SimpleError();
    int errorCode;
    RvResponse rvResponse = null;

    /*general/special parsing*/
    switch (error.getKind()) {
      // I/O failures while talking to the server get code 1000 and the exception's own message.
      case NETWORK:
        Logger.e(loggingContext, "onError NETWORK");
        simpleError.errorCode = NETWORK_ERROR;
        simpleError.errorMessage = error.getMessage();
        break;
      // A response arrived but could not be converted into the expected type, so the result gets
      // code 1001.
      case CONVERSION:
        Logger.e(loggingContext, "onError CONVERSION");
        simpleError.errorCode = CONVERSION_ERROR;
        simpleError.errorMessage = error.getMessage();
        break;
      case HTTP:
        // The status code is the fallback result when the body gives no recognised reason.
        errorCode = error.getResponse().getStatus();
        Logger.e(loggingContext, "onError HTTP " + errorCode);

        // A body that cannot be read as RvResponse is logged and ignored, which leaves rvResponse
        // null so the status code alone decides the result.
        try {
          rvResponse = (RvResponse) error.getBodyAs(RvResponse.class);
        } catch (RuntimeException e) {
          Logger.e(loggingContext, "onError: ", e);
        }

        if (rvResponse != null) {
          Logger.e(loggingContext, "onError: HTTP rvResponse " + rvResponse);
          String reason = rvResponse.getReason();
          // a recognised server reason takes precedence over the HTTP status
          SimpleError parsedReasonError = parseReason(reason);
          if (parsedReasonError.errorCode != UNKNOWN_ERROR) {
            simpleError = parsedReasonError;
            // This break leaves the outer switch, so a recognised reason replaces all of the
            // status handling. For example, status 401 with reason "MSG_AUTH_EXPIRED ..." returns
            // code 2003, not 401, while an unrecognised reason such as "oops" falls through and
            // returns 401 with "Session expired".
            break;
          }
        }

        // From here errorCode holds the raw HTTP status, and errorMessageId stays error_houston
        // unless a case below replaces it.
        simpleError.errorCode = errorCode;

        /*HTTP error parser*/
        switch (errorCode) {
            /*general errors*/
          case SESSION_EXPIRED:
            Logger.i(loggingContext, "Session expired");
            simpleError.errorMessage = "Session expired";
            break;
          // A 403 only logs; errorMessage stays null and the default resource id is kept.
          case UNAUTHORIZED_ACTION:
            Logger.i(loggingContext, "Session expired");
            break;
          // Both 400 and 404 are reported as a failed login with error_bad_login.
          case BAD_REQUEST:
            Logger.i(loggingContext, "Bad login, username and password don't match");
            simpleError.errorMessage = "Bad Login";
            simpleError.errorMessageId = R.string.error_bad_login;

            break;
          case NOT_FOUND:
            Logger.i(loggingContext, "Bad login, member not found");
            simpleError.errorMessage = "Bad Login";
            simpleError.errorMessageId = R.string.error_bad_login;

            break;
          case CONFLICT:
            Logger.i(loggingContext, "Conflict, Member already exists");
            simpleError.errorMessage = "Conflict";
            break;

          /*server actual reasons*/
          case REASON_MSG_BAD_AUTH:
            Logger.i(loggingContext, "Bad login, username and password don't match");
            simpleError.errorMessage = "Bad Login";
            simpleError.errorMessageId = R.string.error_bad_login;
            break;
          case REASON_MSG_AUTH_EXPIRED:
            Logger.i(loggingContext, "MSG_AUTH_EXPIRED");
            simpleError.errorMessage = "Session expired";
            break;
          case REASON_NO_ID_REQUESTED:
            Logger.i(loggingContext, "No ID requested");
            simpleError.errorMessage = "No ID requested";
            break;

          // Any other status takes the reason phrase sent with the HTTP status line as its
          // message.
          default:
            // keep this for unhandled errors.
            simpleError.errorMessage = error.getResponse().getReason();
            break;
        }
        break;
      // UNEXPECTED has no break, so after logging it falls into default and gets the same
      // UNKNOWN_ERROR result.
      case UNEXPECTED:
        Logger.e(loggingContext, "onError UNEXPECTED");
      default:
        simpleError.errorCode = UNKNOWN_ERROR;
        simpleError.errorMessage = "Unknown error";
        simpleError.errorMessageId = R.string.error_houston;
        break;

    }

    return simpleError;
  }

  /*server response parser*/
  public static SimpleError parseReason(String reason) {
    SimpleError simpleError = new SimpleError();
    // A null or empty reason yields UNKNOWN_ERROR with an empty message, which parse treats as not
    // recognised.
    if (reason == null || reason.isEmpty()) {
      simpleError.errorCode = UNKNOWN_ERROR;
      simpleError.errorMessage = "";
    } else {
      // Reasons are tested with startsWith in this order and the first match wins, so the server
      // text may carry extra detail after the token. For example, "MemberEmailExists (detail)"
      // becomes code 2006 with error_email_exists and keeps the full text as its message.
      if (reason.startsWith(MEMBER_NOT_FOUND)) {
        simpleError.errorCode = REASON_MEMBER_NOT_FOUND;
        simpleError.errorMessage = reason;
      } else if (reason.startsWith(PARTIAL_RESULT)) {
        simpleError.errorCode = REASON_PARTIAL_RESULT;
        simpleError.errorMessage = reason;
      } else if (reason.startsWith(MSG_BAD_AUTH)) {
        simpleError.errorCode = REASON_MSG_BAD_AUTH;
        simpleError.errorMessage = reason;
        simpleError.errorMessageId = R.string.error_bad_login;
      } else if (reason.startsWith(MSG_AUTH_EXPIRED)) {
        simpleError.errorCode = REASON_MSG_AUTH_EXPIRED;
        simpleError.errorMessage = reason;
      } else if (reason.startsWith(NO_ID_REQUESTED)) {
        simpleError.errorCode = REASON_NO_ID_REQUESTED;
        simpleError.errorMessage = reason;
      } else if (reason.startsWith(MEMBER_EMAIL_EXISTS)) {
        simpleError.errorCode = REASON_MEMBER_EMAIL_EXISTS;
        simpleError.errorMessage = reason;
        simpleError.errorMessageId = R.string.error_email_exists;

      } else if (reason.startsWith(MEMBER_NAME_EXISTS)) {
        simpleError.errorCode = REASON_MEMBER_NAME_EXISTS;
        simpleError.errorMessage = reason;
        simpleError.errorMessageId = R.string.error_name_exists;

      } else if (reason.startsWith(MISSING_PARAMETER)) {
        // A missing parameter is shown to the user through the error_invalid_email resource.
        simpleError.errorCode = REASON_MISSING_PARAMETER;
        simpleError.errorMessage = reason;
        simpleError.errorMessageId = R.string.error_invalid_email;
      } else {
        // An unmatched reason keeps its text but reports UNKNOWN_ERROR, so parse discards it and
        // falls back to the HTTP status.
        simpleError.errorCode = UNKNOWN_ERROR;

        simpleError.errorMessage = reason;
      }
    }
    return simpleError;
  }

  /**
   * Result of parse and parseReason. errorCode holds one of the constants above or a raw HTTP
   * status, errorMessage may be null, and errorMessageId is a string resource that defaults to
   * error_houston.
   */
  public static class SimpleError implements Parcelable {
    public int errorCode;
    public String errorMessage;
    public int errorMessageId = R.string.error_houston;

    /**
     * Leaves errorCode 0 and errorMessage null; parse and parseReason fill the fields afterwards.
     */
    public SimpleError() {
    }

    /**
     * Keeps the default error_houston resource id.
     */
    public SimpleError(int errorCode, String errorMessage) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
    }

    public SimpleError(int errorCode, String errorMessage, @StringRes int errorMessageId) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.errorMessageId = errorMessageId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, string, int); changing
     * one side without the other corrupts restored errors.
     */
    protected SimpleError(Parcel in) {
      errorCode = in.readInt();
      errorMessage = in.readString();
      errorMessageId = in.readInt();
    }

    /**
     * Example output: SimpleError(2003) : MSG_AUTH_EXPIRED.
     */
    @Override
    public String toString() {
      return SimpleError.class.getSimpleName() + "(" + errorCode + ") : " + errorMessage;
    }

    /**
     * Reports no special contents, since only plain ints and a string are written.
     */
    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(errorCode);
      dest.writeString(errorMessage);
      dest.writeInt(errorMessageId);
    }

    /**
     * The Parcelable contract needs this to rebuild instances from a Parcel; it delegates to the
     * protected Parcel constructor above.
     */
    public static final Creator<SimpleError> CREATOR = new Creator<SimpleError>() {
      @Override
      public SimpleError createFromParcel(Parcel in) {
        return new SimpleError(in);
      }

      @Override
      public SimpleError[] newArray(int size) {
        return new SimpleError[size];
      }
    };
  }


}
