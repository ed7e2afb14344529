package helper

import android.content.Context
import app.util2.UrlJumper

fun Context.openSchemeUrl(url: String?) = UrlJumper.openSchemeUrl(this, url)
