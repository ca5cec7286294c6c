package app.result;


/** The outcome of an operation: a value on success, an ApiError on failure. */
public final class Result<T> {
    public final T value;
    public final ApiError error;

    public Result(T value, ApiError error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> success(T value) {
        return new Result<T>(value, null);
    }

    /** Same as success: the result carries the given value. */
    public static <T> Result<T> id(T value) {
        return new Result<T>(value, null);
    }

    public static <T> Result<T> failure(ApiError error) {
        return new Result<T>(null, error);
    }

    public static <T> Result<T> error(ApiError error) {
        return new Result<T>(null, error);
    }

    public boolean isSuccess() {
        return this.error == null;
    }

    public boolean isSuccessful() {
        return this.error == null;
    }

    public boolean isFailure() {
        return this.error != null;
    }

    public T getValue() {
        return this.value;
    }

    public T getData() {
        return this.value;
    }

    public ApiError error() {
        return this.error;
    }

    public ApiError getError() {
        return this.error;
    }

    public ApiError failure() {
        return this.error;
    }

    /** The error's message, else its code, else its kind; null on success. */
    public String errorMessage() {
        if (this.error == null) {
            return null;
        }
        if (this.error.message != null) {
            return this.error.message;
        }
        return this.error.code != null ? this.error.code : String.valueOf(this.error.kind);
    }

    @Override
    public String toString() {
        return this.error == null ? "Success(" + this.value + ")" : "Failure(" + this.error + ")";
    }
}
