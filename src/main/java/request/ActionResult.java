/*
 * Result of a handled request: a status code, message, text data and a typed object, filled
 * through the nested Builder, whose build copies its fields into a new instance. Only code, msg
 * and object have getters; data appears just in toString.
 */
package request;

public class ActionResult<T> {
    private int code;
    private String msg;
    private String data;
    private T object;

    ActionResult() {
    }

    private ActionResult(Builder<T> builder) {
        this.code = builder.code;
        this.msg = builder.msg;
        this.data = builder.data;
        this.object = builder.object;
    }

    /**
     * Returns Object rather than T, so callers cast it, as ServiceMethod does.
     */
    public Object getObject() {
        return object;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "MaActionResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", object=" + object +
                '}';
    }

    /**
     * Setters return the raw Builder, so a chain such as new
     * Builder().setCode(1).setMsg(m).build() yields a raw ActionResult.
     */
    public static final class Builder<T> {
        private int code;
        private String msg;
        private String data;
        private T object;

        public Builder() {
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setObject(T object) {
            this.object = object;
            return this;
        }

        public ActionResult build() {
            return new ActionResult(this);
        }
    }
}
