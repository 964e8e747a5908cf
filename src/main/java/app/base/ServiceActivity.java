/*
 * Activity base that resolves each getProvider request through ServiceLookup and fetches its
 * ActivityComponents before the platform onCreate runs.
 */
package app.base;

import core.ActivityComponents;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gesture.hittest.ServiceProvider;
import service.ServiceLookup;

public class ServiceActivity extends AppCompatActivity implements ServiceProvider {
    @Override
    public final <T> T getProvider(Context context, Class<T> cls) {
        return (T) ServiceLookup.resolve(context, cls);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; calling getClass on the result throws if get returns null.
        ActivityComponents.get(this).getClass();
        super.onCreate(savedInstanceState);
    }
}
