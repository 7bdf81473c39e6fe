/*
 * Gives Gson the UpgradeInfo type that setUpgradeInfo needs to read back the stored JSON.
 */
package app.preference.upgrade

import com.google.gson.reflect.TypeToken
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo

class UpgradeInfoTypeToken : TypeToken<UpgradeInfo>()
