package com.belveren.kidsjumblewordsgame

// One row of the more-apps list: image is a drawable name when isLocalImage, else a URL.
class MoreAppItem(val appName: String, val image: String, val isLocalImage: Boolean)
