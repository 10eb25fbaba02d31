/*
 * Owns one AccountService per Constants key and keeps either the GLOBAL service or a single
 * logged-in account's service active, persisting the account id through SharedSettingsService.
 * init must run first; the getters, accountLogin and accountLogout throw until context is set.
 * Login and logout hand their map changes to ThreadUtils.runSerial and block on lock until
 * currentAccountId shows the result. Event 1009 is then sent to the TopicConfigListener of the
 * newly active service. createService opens the config and main databases for a key and registers
 * a DefaultAccountService that shares serviceLocator.
 */
package app.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.autopilot.core.account.AccountResult;
import app.autopilot.topic.ThreadUtils;
import app.autopilot.topic.database.DatabaseHelperManager;
import app.autopilot.core.topic.service.api.storage.settings.SharedSettingsService;
import app.topic.change.TopicConfigListener;
import app.util.Logger;
import app.util.SharedSettingsUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {

    /**
     * Non-null once init has run; it doubles as the already-initialised flag that the getters and
     * the login and logout methods check.
     */
    public Context context;

    /**
     * Keyed by Constants. Holds the GLOBAL entry while no account is logged in; login removes
     * GLOBAL and adds the account's entry.
     */
    public Map<Constants, AccountService> accountServices = new ConcurrentHashMap<>();

    /**
     * Monitor for currentAccountId and compound map changes, and also the wait/notify channel
     * between the login and logout callers and their Runnables.
     */
    public final Object lock = new Object();

    /**
     * Null or empty means no account is logged in, and getCurrentService then falls back to the
     * GLOBAL service.
     */
    public String currentAccountId = null;

    public ServiceManager() {

    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class.
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public static final ServiceManager INSTANCE = new ServiceManager();
    }

    public static ServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A global container shared by every DefaultAccountService that createService initialises.
     */
    public final ServiceLocator serviceLocator = new ServiceLocator();

    // 共享配置（全局）
    public SharedSettingsService sharedSettings;

    /**
     * 初始化应该尽可能在启动时调用，如Application/Splash。
     */
    public void init(Context c) {
        // Only the first call proceeds. context is assigned before any later step, so even an init
        // that returns early at the SharedSettingsService check makes later calls return here.
        if (context != null) {
            return;
        }
        context = c;
        serviceLocator.initWith(c, Constants.GLOBAL);

        sharedSettings = serviceLocator.getService(SharedSettingsService.class);
        if (sharedSettings == null) {
            Logger.error(c, "SharedSettingsService not impl");
            return;
        }

        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                // Calls getWritableDatabase only to open the GLOBAL config database ahead of use.
                DatabaseHelperManager.getInstance().getConfigHelper(c, Constants.GLOBAL).getWritableDatabase();
            }
        });

        ThreadUtils.runSerial(new Runnable() {
            @Override
            public void run() {
                DatabaseHelperManager.getInstance().getMainHelper(c, Constants.GLOBAL).getWritableDatabase();
            }
        });

        // With no stored ids, only the GLOBAL service is created. Otherwise a service is created
        // for each non-empty id, and currentAccountId ends as the last one in the set's iteration
        // order.
        Set<String> accountIds = sharedSettings.getAccountIds();
        if (accountIds.isEmpty()) {
            createService(Constants.GLOBAL);
        } else {
            for (String accountId : accountIds) {
                if (TextUtils.isEmpty(accountId)) {
                    continue;
                }
                createService(Constants.forAccount(accountId));
                currentAccountId = accountId;
            }
        }

        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                SharedSettingsService sharedSettings = serviceLocator.getService(SharedSettingsService.class);
                if (sharedSettings == null) {
                    return;
                }
                // When needsMigration reports true, the account key is removed before both keys
                // are written back in one apply.
                SharedSettingsService.Editor editor = sharedSettings.edit();
                if (sharedSettings.needsMigration()) {
                    editor.remove(SharedSettingsUtil.accountKey(c));
                }
                editor.putString(SharedSettingsUtil.settingsKey(c));
                editor.putString(SharedSettingsUtil.accountKey(c));
                editor.apply();
            }
        });
    }

    /**
     * 获取全局服务
     */
    public AccountService getGlobalService() {
        if (context == null) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        return serviceLocator;
    }

    /**
     * 如果账号未登陆，则返回null
     */
    public AccountService getServiceFor(Constants c) {
        if (context == null) {
            throw new RuntimeException("ServiceManager is not init!");
        }

        // Returns null for a missing key after logging why. For GLOBAL it names the first
        // logged-in account, which has taken its place; for an account key, the account is not
        // logged in.
        synchronized (lock) {
            AccountService service = accountServices.get(c);
            if (service == null) {
                if (c.equals(Constants.GLOBAL)) {
                    if (!accountServices.isEmpty()) {
                        Logger.warn(context, "An account '" + accountServices.keySet().iterator().next().getAccountId() + "' is logged in");
                    }
                } else {
                    Logger.warn(context, "Account '" + c.getAccountId() + "' is not logged in");
                }
            }
            return service;
        }
    }

    /**
     * null if an account is logged in
     */
    public AccountService getDefaultService() {
        if (context == null) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        // The lock is reentrant, so the nested synchronized in getServiceFor does not block.
        synchronized (lock) {
            return getServiceFor(Constants.GLOBAL);
        }
    }

    /**
     * Service of the logged-in account, or the default one if none is logged in
     */
    public AccountService getCurrentService() {
        if (context == null) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            // For example, currentAccountId u1 looks up Constants.forAccount(u1); if that entry is
            // absent the result is null.
            if (currentAccountId == null) {
                return getDefaultService();
            }
            return getServiceFor(Constants.forAccount(currentAccountId));
        }
    }

    /**
     * 账号登陆
     */
    public AccountResult accountLogin(final Constants c) {
        if (context == null) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        // Unlocked fast path; the same test is repeated under lock because currentAccountId may
        // change in between. For example, with u1 logged in, a login for u1 gives
        // ACCOUNT_ALREADY_LOGIN and a login for u2 gives ANOTHER_ACCOUNT_ALREADY_LOGIN.
        if (!TextUtils.isEmpty(currentAccountId)) {
            return TextUtils.equals(currentAccountId, c.getAccountId()) ?
                    AccountResult.ACCOUNT_ALREADY_LOGIN : AccountResult.ANOTHER_ACCOUNT_ALREADY_LOGIN;
        }
        synchronized (lock) {
            if (!TextUtils.isEmpty(currentAccountId)) {
                return TextUtils.equals(currentAccountId, c.getAccountId()) ?
                        AccountResult.ACCOUNT_ALREADY_LOGIN : AccountResult.ANOTHER_ACCOUNT_ALREADY_LOGIN;
            }
            ThreadUtils.runSerial(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // Third check, made under lock inside the Runnable: if some login has
                        // already finished, it wakes the waiter and changes nothing.
                        if (!TextUtils.isEmpty(currentAccountId)) {
                            lock.notifyAll();
                            return;
                        }
                        // 移除全局服务
                        AccountService globalService = accountServices.remove(Constants.GLOBAL);
                        if (globalService != null) {
                            globalService.close();
                        }
                        // 添加新账号
                        AccountService newService = accountServices.get(c);
                        if (newService == null) {
                            createService(c);
                        }
                        Logger.info("ServiceManager", "accountLogin login accountId = " + c.getAccountId());
                        // 更新共享配置
                        Set<String> accountIds = new HashSet<>();
                        // The stored set holds only this account id and replaces whatever was
                        // saved before.
                        accountIds.add(c.getAccountId());
                        if (sharedSettings != null) {
                            SharedSettingsService.Editor editor = sharedSettings.edit();
                            editor.putAccountIds(accountIds);
                            editor.apply();
                        }
                        // Set before notifyAll; the waiting caller rechecks it once it takes the
                        // lock back.
                        currentAccountId = c.getAccountId();
                        lock.notifyAll();
                        //通知登陆完成
                        ThreadUtils.runSerial(new Runnable() {
                            @Override
                            public void run() {
                                AccountService service = ServiceManager.getInstance().getServiceFor(Constants.forAccount(c.getAccountId()));
                                if (service != null) {
                                    TopicConfigListener listener = service.getComponent(TopicConfigListener.class);
                                    if (listener != null) {
                                        listener.onEvent(1009);
                                    }
                                }
                            }
                        });
                    }
                }
            });

            // wait releases lock so the Runnable can take it. The loop rechecks after spurious
            // wakeups and interrupts, and interrupts are only printed.
            while (TextUtils.isEmpty(currentAccountId)) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means success; a different id here means another login finished first.
        return TextUtils.equals(currentAccountId, c.getAccountId()) ? null : AccountResult.ANOTHER_ACCOUNT_ALREADY_LOGIN;
    }

    /**
     * 账号注销
     */
    public AccountResult accountLogout(final Constants c) {
        if (context == null) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            // Also covers the case where nobody is logged in, for example currentAccountId null
            // with c for u1.
            if (!TextUtils.equals(c.getAccountId(), currentAccountId)) {
                return AccountResult.ACCOUNT_NOT_LOGIN;
            }
            //1. 移除本地服务
            ThreadUtils.runSerial(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (!TextUtils.equals(c.getAccountId(), currentAccountId)) {
                            lock.notifyAll();
                            return;
                        }
                        // The account service is closed before GLOBAL is recreated, so
                        // getServiceFor(GLOBAL) returns a service again after logout.
                        AccountService service = accountServices.remove(c);
                        if (service != null) {
                            service.close();
                        }
                        // 检测全局服务
                        AccountService globalService = accountServices.get(Constants.GLOBAL);
                        if (globalService == null) {
                            createService(Constants.GLOBAL);
                            ThreadUtils.runSerial(new Runnable() {
                                @Override
                                public void run() {
                                    AccountService service = getServiceFor(Constants.GLOBAL);
                                    if (service != null) {
                                        TopicConfigListener listener = service.getComponent(TopicConfigListener.class);
                                        if (listener != null) {
                                            listener.onEvent(1009);
                                        }
                                    }
                                }
                            });
                        }
                        Logger.info("ServiceManager", "accountLogout logout accountIds = " + c.getAccountId());
                        // 更新共享配置
                        if (sharedSettings != null) {
                            SharedSettingsService.Editor editor = sharedSettings.edit();
                            // With an empty stored set, the next init creates only the GLOBAL
                            // service.
                            editor.putAccountIds(Collections.emptySet());
                            editor.apply();
                        }
                        // notifyAll comes before the assignment, but the waiter cannot resume
                        // until this synchronized block exits, and by then currentAccountId is
                        // null.
                        lock.notifyAll();
                        currentAccountId = null;
                    }
                }
            });
            // Blocks, releasing lock, until the Runnable clears currentAccountId; the method then
            // returns null.
            while (!TextUtils.isEmpty(currentAccountId)) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Not synchronized itself; login and logout call it under lock, and init calls it without the
     * lock. put replaces any existing entry for c.
     */
    public final void createService(final Constants c) {
        //预创建db
        ThreadUtils.runDb(new Runnable() {
            @Override
            public void run() {
                DatabaseHelperManager.getInstance().getConfigHelper(context, c).getWritableDatabase();
            }
        });

        ThreadUtils.runSerial(new Runnable() {
            @Override
            public void run() {
                DatabaseHelperManager.getInstance().getMainHelper(context, c).getWritableDatabase();
            }
        });
        AccountService defaultAccountService = new DefaultAccountService();
        defaultAccountService.init(context, c, serviceLocator);
        accountServices.put(c, defaultAccountService);

    }

    /**
     * 获取所有服务
     */
    public Collection<AccountService> getAllServices() {
        // Returns a live view of the ConcurrentHashMap values, not a copy, and iterating it
        // tolerates login and logout changes made at the same time.
        return accountServices.values();
    }
}
