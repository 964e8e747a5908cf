package de.rendavia.ui.compose.elements

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.R
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * Each val is built once when the object is first used, so every caller gets the same lambda
 * instance. The avatar lambdas (2, 4, 7, 9) pass in a content lambda declared here. Content
 * lambdas take a BoxScope receiver, which is what lets lambda_6 pin its Badge with
 * align(BottomEnd); badge content takes RowScope because Badge expects that receiver. Icons pass a
 * null contentDescription, so accessibility services treat them as decorative. Every icon is 16
 * dp. Only lambda_9 overrides colors: theme error background with white content.
 */
object `ComposableSingletons$EosUiAvatarKt` {

    /**
     * Lambda-1 выводит инициалы "AB" как содержимое аватара.
     */
    internal val lambda_1: @Composable BoxScope.() -> Unit = {
        Text("AB")
    }

    /**
     * Lambda-2 отображает аватар с инициалами из lambda-1 и цветами по умолчанию.
     */
    internal val lambda_2: @Composable () -> Unit = {
        EosUiAvatar(content = lambda_1)
    }

    /**
     * Lambda-3 выводит иконку человека размером 16 dp как содержимое аватара.
     */
    internal val lambda_3: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.eos_ui_ic_person_fill),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * Lambda-4 отображает аватар с иконкой из lambda-3 и цветами по умолчанию.
     */
    internal val lambda_4: @Composable () -> Unit = {
        EosUiAvatar(content = lambda_3)
    }

    /**
     * Lambda-5 выводит текст "+3" внутри значка.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text("+3")
    }

    /**
     * Lambda-6 выводит иконку человека и значок с текстом из lambda-5
     * в правом нижнем углу аватара.
     */
    internal val lambda_6: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.eos_ui_ic_person_fill),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Badge(
            modifier = Modifier.align(Alignment.BottomEnd),
            content = lambda_5
        )
    }

    /**
     * Lambda-7 отображает аватар с содержимым из lambda-6 и цветами по умолчанию.
     */
    internal val lambda_7: @Composable () -> Unit = {
        EosUiAvatar(content = lambda_6)
    }

    /**
     * Lambda-8 выводит иконку ошибки размером 16 dp как содержимое аватара.
     */
    internal val lambda_8: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.eos_ui_ic_error_border),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * Lambda-9 отображает аватар с иконкой ошибки из lambda-8
     * на фоне цвета ошибки темы и с белым цветом содержимого.
     */
    internal val lambda_9: @Composable () -> Unit = {
        EosUiAvatar(
            containerColor = EosUiTheme.colors.eosUiColorError,
            contentColor = Color.White,
            content = lambda_8
        )
    }
}
