package com.quaranor.zhaocaimao.ui.home

/**
 * Holds the gallery's side gap: the share of the screen width that each of the four gaps around
 * a banner takes (MainBannerHolder sizes its pictures from it).
 */
class GalleryLayoutManager {
    companion object {
        const val decorationNormal = 0.05f
    }
}
