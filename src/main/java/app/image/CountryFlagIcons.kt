/*
 * Maps lowercase two-letter country codes to flag mipmap resources.
 */
package app.image

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class CountryFlagIcons {

    companion object {

        /**
         * Lookup needs an exact key, so an uppercase code or an unlisted code returns null. The
         * code gb maps to the ic_flag_uk image.
         */
        val FLAG_BY_COUNTRY = hashMapOf(
                "us" to R.mipmap.ic_flag_us,
                "au" to R.mipmap.ic_flag_au,
                "ca" to R.mipmap.ic_flag_ca,
                "fr" to R.mipmap.ic_flag_fr,
                "de" to R.mipmap.ic_flag_de,
                "in" to R.mipmap.ic_flag_in,
                "it" to R.mipmap.ic_flag_it,
                "jp" to R.mipmap.ic_flag_jp,
                "nl" to R.mipmap.ic_flag_nl,
                "ru" to R.mipmap.ic_flag_ru,
                "sg" to R.mipmap.ic_flag_sg,
                "es" to R.mipmap.ic_flag_es,
                "tr" to R.mipmap.ic_flag_tr,
                "gb" to R.mipmap.ic_flag_uk,
                "ua" to R.mipmap.ic_flag_ua,
                "hk" to R.mipmap.ic_flag_hk,
                "za" to R.mipmap.ic_flag_za,
                "ae" to R.mipmap.ic_flag_ae,
                "br" to R.mipmap.ic_flag_br
            )



    }
}
