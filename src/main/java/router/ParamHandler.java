/*
 * Per-parameter strategies that copy one argument of a proxied call onto a RequestBuilder.
 * ServiceMethodBuilder creates one per annotated parameter, and ServiceMethod.applyParams calls
 * apply in parameter order. Each variant rejects a null argument with an IllegalArgumentException
 * naming the parameter, then writes to its own slot: body sets data, context sets the Context,
 * query adds a string parameter.
 */
package router;

import android.content.Context;

import java.io.IOException;

import request.RequestBuilder;

abstract class ParamHandler<T> {
    abstract void apply(RequestBuilder builder, T value) throws IOException;

    static final class BodyParam<T> extends ParamHandler<T> {
        private final String name;

        BodyParam(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder builder, T value) throws IOException {
            if (value == null) {
                throw new IllegalArgumentException(
                        "RouterPath parameter \"" + name + "\" value must not be null.");
            }
            builder.setData(value);
        }
    }

    static final class ContextParam<T> extends ParamHandler<T> {
        private final String name;

        ContextParam(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder builder, T value) throws IOException {
            if (value == null) {
                throw new IllegalArgumentException(
                        "RouterPath parameter \"" + name + "\" value must not be null.");
            }
            // An argument that is not a Context fails here with ClassCastException.
            builder.setContext((Context) value);
        }
    }

    static final class QueryParam<T> extends ParamHandler<T> {
        private final String name;

        QueryParam(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder builder, T value) throws IOException {
            if (value == null) {
                throw new IllegalArgumentException(
                        "RouterPath parameter \"" + name + "\" value must not be null.");
            }
            // Uses the annotation value as the key; for example an int 5 under @Query2("id") is
            // stored as id mapped to "5".
            builder.putParam(name, String.valueOf(value));
        }
    }

}
