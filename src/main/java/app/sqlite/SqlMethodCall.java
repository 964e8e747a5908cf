/*
 * Base for SQL method calls. Subclasses supply argument lookup and a result sink; this class
 * routes success and error to that sink and builds an E_2 from the sql and arguments values.
 */
package app.sqlite;

import app.channel.E_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public abstract class SqlMethodCall implements MethodResult {
    public abstract <T> T argument(String key);

    public boolean isNoResult() {
        // Only Boolean TRUE counts; a missing value, Boolean FALSE or the string true all give
        // false.
        return Boolean.TRUE.equals(this.argument("noResult"));
    }

    public abstract String method();

    protected abstract MethodResult resultSink();

    public final E_2 toSqlStatement() {
        return new E_2((String)this.argument("sql"), (List)this.argument("arguments"));
    }

    public abstract boolean hasTransactionId();

    @Override
    public final void error(final String message, final HashMap details) {
        this.resultSink().error(message, details);
    }

    @Override
    public final void success(final Serializable serializable) {
        this.resultSink().success(serializable);
    }

    @Override
    public final String toString() {
        return this.method() + " " + (String) this.argument("sql") + " " + (List) this.argument("arguments");
    }
}
