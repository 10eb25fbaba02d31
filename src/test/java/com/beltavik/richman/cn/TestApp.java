package com.beltavik.richman.cn;

import com.ihs.app.framework.HSApplication;

/** The app's framework base, until the app's own Application comes into the build. */
public class TestApp extends HSApplication {
}
