package de.rendavia.mticket.di.product.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.rendavia.mticket.di.product.MainComponentLocator

/**
 * Base of the library's activities; hands itself to the MainComponent for injection when created.
 */
abstract class MobileShopActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected fields are set before restored
        // fragments attach.
        MainComponentLocator.getMainComponent(this).inject(this)
        super.onCreate(savedInstanceState)
    }
}
