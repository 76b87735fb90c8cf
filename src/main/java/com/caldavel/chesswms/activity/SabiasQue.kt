/*
 * Shows a swipeable series of "did you know" slides read from a JSON asset, with a dots indicator
 * and a circular progress bar that tracks the current slide. onCreate loads the asset text, parses
 * it with Gson into the shared lista field and hands it to the adapter. Each page change updates
 * the progress bar and rebinds the next button, so the button always acts on the slide currently
 * shown.
 */
package com.caldavel.chesswms.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caldavel.chesswms.R
import com.caldavel.chesswms.adapter.SabiasQueAdapter
import com.caldavel.chesswms.clases.SabiasQueItem
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import java.io.InputStream

class SabiasQue: AppCompatActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var btnSigDiapositiva: MaterialButton
    private lateinit var dotsIndicator: DotsIndicator
    private lateinit var indicadorBtn: CircularProgressIndicator
    /**
     * Holds the parsed slides; the click handler and the progress calculation both read it, so it
     * must be filled before btnProgressFunction first runs.
     */
    private var lista: List<SabiasQueItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sabias_que)

        val toolbar: Toolbar = findViewById(R.id.sabiasque_toolbar)
        setSupportActionBar(toolbar)

        //flecha de regreso
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        viewPager = findViewById(R.id.viewPager_sabiasque)
        btnSigDiapositiva = findViewById(R.id.btn_sig_diapositiva)
        indicadorBtn = findViewById(R.id.indicador_btn)
        dotsIndicator = findViewById(R.id.dots_indicator)

        var jsonString = loadJSONFromAsset()
        val gsonBuilder = Gson()
        // The TypeToken keeps the generic element type so Gson builds SabiasQueItem objects rather
        // than untyped maps.
        val listType = object : TypeToken<List<SabiasQueItem>>() {}.type
        lista = gsonBuilder.fromJson(jsonString, listType)

        val adapter = SabiasQueAdapter(this)
        adapter.updateItems(lista)

        viewPager.adapter = adapter
        dotsIndicator.setViewPager(viewPager)
        // Until a page is selected, this listener moves from the first slide to the second;
        // onPageSelected then replaces it.
        btnSigDiapositiva.setOnClickListener {
            viewPager.setCurrentItem(1, true)
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                btnProgressFunction(position)
                // Avanza a la siguiente diapositiva o cierra en la última
                btnSigDiapositiva?.setOnClickListener(View.OnClickListener {
                    if (position < (lista.size - 1)) {
                        viewPager.setCurrentItem(position + 1, true)
                    } else {
                        finish()
                    }
                })


            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The listener is added after the adapter is set, so it never fires for the initial page;
        // this call sets the first slide's progress.
        btnProgressFunction(0)

    }

    private fun btnProgressFunction(pos: Int) {
        val pregCount = Array(lista.size) { TextView(this) }

        // Skipping the update for an empty list avoids dividing by zero below.
        if (pregCount.isNotEmpty()) {
            // Uses integer division: with 3 slides, 100 / 3 is 33, giving 33, 66 and 99 for
            // positions 0 to 2, so the last slide can stop short of 100.
            indicadorBtn.setProgressCompat(100 / lista.size * (pos + 1), true)
        }
    }

    /**
     * Reads the whole asset as text; on any exception it prints the stack trace and returns an
     * empty string.
     */
    private fun loadJSONFromAsset(): String {
        var json: String? = null
        json = try {
            val inputStream: InputStream = assets.open("sabias_que_changelog.json")
            inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return json
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
