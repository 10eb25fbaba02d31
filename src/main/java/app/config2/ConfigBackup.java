/*
 * Keeps a JSON copy of the last config bean in a single preference entry so it can stand in when
 * no live config is held. saveBackupConfig serializes the bean with Gson and writes it.
 * loadBackupConfig reads the entry back and parses it, and may return null, which callers must
 * handle.
 */
package app.config2;

import com.beltavik.richman.cn.common.http.api.bean.ConfigBean;
import com.google.gson.Gson;

import app.common.util.PreferenceManager;

public class ConfigBackup {

    public static ConfigBean loadBackupConfig() {
        String configJson = BackupStorage.getBackup();
        ConfigBean configBean = new Gson().fromJson(configJson, ConfigBean.class);
        StringBuilder message = new StringBuilder();
        message.append("get backup config: ");
        if (configBean == null) {
            message.append("configBean is null!!!");
        } else {
            message.append("configBean is not null!!!");
        }
        return configBean;
    }

    public static void saveBackupConfig(ConfigBean configBean) {
        // A null bean returns early, so it never overwrites an existing backup.
        if (configBean == null) {
            return;
        }
        String json = new Gson().toJson(configBean);
        BackupStorage.setBackup(json);
    }

    private static class BackupStorage {

        public static String getBackup() {
            return readBackup();
        }

        public static void setBackup(String json) {
            writeBackup(json);
        }

        private static String readBackup() {
            return PreferenceManager.getInstance().getString("pref_config_data_backups", "");
        }

        private static void writeBackup(String json) {
            PreferenceManager.getInstance().putString("pref_config_data_backups", json);
        }
    }
}
