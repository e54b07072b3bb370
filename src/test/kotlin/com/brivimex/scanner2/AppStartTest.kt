package com.brivimex.scanner2

import com.brivimex.scanner2.domain.AppSingleton
import com.brivimex.scanner2.utils.PreferenceHelper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {

    @Test
    fun startBuildsGraphRealmTokenAndSendsVersionCheck() {
        val app = TestSupport.boot()
        val component = app.applicationComponent
        assertNotNull(component.configManager())
        Realm.getDefaultInstance().close()

        // the push token is fetched and stored for registration
        val helper = PreferenceHelper(component.preferencesUtil())
        TestSupport.waitMain { helper.notificationToken != null }

        // the start-up version check really goes out through the started Volley queue; the host is unreachable here
        assertNotNull(AppSingleton.getInstance())
        TestSupport.waitMain { ShadowLog.getLogsForTag("updateApplication").isNotEmpty() }
        assertEquals(1, ShadowLog.getLogsForTag("updateApplication").size)
    }
}
