/*
 * Gives Gson the UpgradeInfo type that UpgradeCollector needs to parse the stored JSON.
 */
package app.preference.upgrade

import com.google.gson.reflect.TypeToken
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo

class UpgradeInfoFlowTypeToken : TypeToken<UpgradeInfo>()
