/*
 * Checks what App.onCreate leaves on a first start under Robolectric: the language list, analytics
 * still off, Retrofit's base URL and the start line in today's log.
 */
package com.lanrirex.saa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrirex.android.apphelper.log.KtLog;
import com.lanrirex.android.apphelper.utils.LogPaths;
import com.lanrirex.saa.api.RetrofitClient;
import com.lanrirex.saa.app.App;
import com.lanrirex.saa.model.LanguageListEntity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartBuildsLanguagesWithoutConsentInitsRetrofitAndLogs() throws Exception {
        // Robolectric has created App from the manifest and run its onCreate.
        List<String> codes = new ArrayList<>();
        List<String> selected = new ArrayList<>();
        for (LanguageListEntity entity : App.Companion.getLanguageList()) {
            codes.add(entity.getLanguageCode());
            if (entity.getSelect()) selected.add(entity.getLanguageCode());
        }
        // The order is checked as well as the content; of the three, only en-US is selected by
        // default.
        assertEquals(List.of("zh-CN", "en-US", "es-ES"), codes);
        assertEquals(List.of("en-US"), selected);

        // Nothing has accepted the privacy terms here, so UMConfigure must not have been
        // initialized.
        assertFalse("no analytics before consent", UMConfigure.initialized);
        // portalCall builds every portal request on this base URL, so it must equal App's SaaS
        // base URL after startup.
        assertEquals(App.Companion.getSaasBaseUrl(), RetrofitClient.INSTANCE.getRetrofit().baseUrl().toString());

        // The day file is named by KtLog.getCurrentDate with a .log suffix; the text is passed as
        // the assert message so a failure shows the log.
        File dayLog = new File(LogPaths.getLogDir(), KtLog.getCurrentDate() + ".log");
        String text = new String(Files.readAllBytes(dayLog.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("saa:application begin"));
    }
}
