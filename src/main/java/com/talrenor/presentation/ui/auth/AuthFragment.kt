/*
 * Runs the sign-in screen: a pairing panel shows a device id, a one-time code and a QR image, and
 * a manual form takes host, user and password. View-model states drive what the panels show. Three
 * coroutines tied to the view lifecycle do the background work: one refreshes CMS content once,
 * one cycles the CMS login slides every four seconds, and one collects the view model's UI state.
 * Manual login goes through the view model, and its later Success state hands control to
 * MainActivity's navigateToMain.
 */
package com.talrenor.presentation.ui.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.talrenor.R
import com.talrenor.data.local.cms.CmsSlide
import com.talrenor.data.local.cms.CmsStore
import com.talrenor.presentation.ui.main.MainActivity
import com.talrenor.presentation.viewmodel.AuthUiState
import com.talrenor.presentation.viewmodel.AuthViewModel
import com.talrenor.util.Constants
import com.talrenor.util.FocusHelper
import com.talrenor.util.QrCodeGenerator

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint(Fragment::class)
class AuthFragment : Hilt_AuthFragment() {

    /**
     * Scoped to the fragment through viewModels(), so the pairing state outlives a re-created view
     * while the fragment lives.
     */
    private val viewModel: AuthViewModel by viewModels()
    /**
     * Field-injected when the fragment attaches, so it is set before onViewCreated's coroutines
     * read it.
     */
    @Inject lateinit var cms: CmsStore

    private lateinit var layoutPairing: LinearLayout
    private lateinit var layoutManual: LinearLayout
    private lateinit var tvDeviceId: TextView
    private lateinit var tvOtp: TextView
    private lateinit var ivQr: ImageView
    private lateinit var tvSetupUrl: TextView
    private lateinit var etHost: EditText
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnManual: Button
    private lateinit var btnLogin: Button
    private lateinit var btnBackToPairing: Button

    /**
     * Text last encoded into ivQr, so repeated WaitingForPairing emissions with the same id and
     * code skip rebuilding the bitmap.
     */
    private var lastQr: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutPairing      = view.findViewById(R.id.layout_pairing)
        layoutManual       = view.findViewById(R.id.layout_manual)
        tvDeviceId         = view.findViewById(R.id.tv_device_id)
        tvOtp              = view.findViewById(R.id.tv_otp)
        ivQr               = view.findViewById(R.id.iv_qr)
        tvSetupUrl         = view.findViewById(R.id.tv_setup_url)
        // Shown as text so the setup page can be opened by hand; the same base URL prefixes the QR
        // payload below.
        tvSetupUrl.text = Constants.SETUP_PAGE_URL
        etHost             = view.findViewById(R.id.et_host)
        etUsername         = view.findViewById(R.id.et_username)
        etPassword         = view.findViewById(R.id.et_password)
        btnManual          = view.findViewById(R.id.btn_manual)
        btnLogin           = view.findViewById(R.id.btn_login)
        btnBackToPairing   = view.findViewById(R.id.btn_back_pairing)

        // Make buttons focusable
        FocusHelper.setFocusable(btnManual)
        FocusHelper.setFocusable(btnLogin)
        FocusHelper.setFocusable(btnBackToPairing)

        btnManual.setOnClickListener {
            layoutPairing.visibility = View.GONE
            layoutManual.visibility  = View.VISIBLE
            // Posted so focus is requested after the visibility change, when the newly shown field
            // can take it.
            etHost.post { etHost.requestFocus() }
        }

        btnBackToPairing.setOnClickListener {
            layoutManual.visibility  = View.GONE
            layoutPairing.visibility = View.VISIBLE
            btnManual.post { btnManual.requestFocus() }
        }

        btnLogin.setOnClickListener {
            val host = etHost.text.toString().trim()
            val user = etUsername.text.toString().trim()
            // Every field is trimmed, so whitespace-only input counts as empty and shows the toast
            // instead of calling the view model.
            val pass = etPassword.text.toString().trim()
            if (host.isEmpty() || user.isEmpty() || pass.isEmpty()) {
                Toast.makeText(requireContext(), "Tüm alanları doldurun", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The outcome arrives later through uiState, collected below, not as a return value.
            viewModel.loginManually(host, user, pass)
        }

        // Uzaktan CMS içeriğini yenile; hatalar yok sayılır.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception is swallowed, so a failed refresh leaves the screen working with
            // whatever cms.content already holds.
            try { cms.refreshFromRemote() } catch (_: Exception) {}
        }

        // Login ALT slider (CMS'ten)
        val slideTitle = view.findViewById<TextView>(R.id.login_slide_title)
        val slideText = view.findViewById<TextView>(R.id.login_slide_text)
        val slideLink = view.findViewById<TextView>(R.id.login_slide_link)
        val sliderBox = view.findViewById<View>(R.id.login_slider)
        // Shared by the click listener and the slide loop; holds the link of the slide on screen,
        // empty when it has none.
        var currentLink: String = ""

        // Views use nullable access, so a layout without the slider simply skips this part.
        sliderBox?.setOnClickListener {
            val link = currentLink.trim()
            if (link.isNotEmpty()) {
                try {
                    // Throws when no app can handle the URI; the catch turns that into a toast.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (_: Exception) {
                    Toast.makeText(requireContext(), "Link açılamadı", Toast.LENGTH_SHORT).show()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the endless loop below whenever new content arrives, so the
            // slideshow restarts at the first slide of the new list.
            cms.content.collectLatest { c ->
                val slides = c.loginSlides.ifEmpty {
                    listOf(CmsSlide("IPTV Türkiye", "%100 Türk malı · Ücretsiz · Reklamsız"))
                }
                var idx = 0
                while (true) {
                    // The modulo wraps the index: with 3 slides, idx 0, 1, 2, 3 shows slides 0, 1,
                    // 2, 0.
                    val s = slides[idx % slides.size]
                    slideTitle?.text = s.title.ifBlank { "IPTV Türkiye" }
                    slideText?.text = s.text
                    currentLink = s.link
                    // Hidden when blank so no empty link row shows; currentLink still holds the
                    // raw value, which the click handler trims.
                    if (s.link.isNotBlank()) {
                        slideLink?.text = s.link
                        slideLink?.visibility = View.VISIBLE
                    } else {
                        slideLink?.text = ""
                        slideLink?.visibility = View.GONE
                    }
                    idx++
                    delay(4000)
                }
            }
        }

        // A new view has no QR image yet, whatever the fragment drew before.
        lastQr = null
        // Runs in the view's lifecycle scope, so it stops when the view is destroyed and starts
        // again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                when (state) {
                    is AuthUiState.WaitingForPairing -> {
                        tvDeviceId.text = state.deviceId
                        tvOtp.text = state.otp

                        // Example: device id ABC and code 123 give SETUP_PAGE_URL?d=ABC&c=123.
                        val qrText = "${Constants.SETUP_PAGE_URL}?d=${state.deviceId}&c=${state.otp}"
                        if (qrText != lastQr) {
                            lastQr = qrText
                            // Encoding runs on Dispatchers.Default to keep the main thread free;
                            // the collector suspends here, so later states wait until the image is
                            // set.
                            val bmp = withContext(Dispatchers.Default) {
                                QrCodeGenerator.generate(qrText)
                            }
                            ivQr.setImageBitmap(bmp)
                        }

                        // Forces the pairing panel back, which also closes the manual form if a
                        // pairing state arrives while it is open.
                        layoutPairing.visibility = View.VISIBLE
                        layoutManual.visibility  = View.GONE
                        // Focus moves to the manual-login button on every pairing emission.
                        btnManual.post { btnManual.requestFocus() }
                    }
                    is AuthUiState.Success -> {
                        (activity as? MainActivity)?.navigateToMain()
                    }
                    is AuthUiState.Error -> {
                        // Only a toast is shown; the panels stay as they were, so the manual form
                        // can be corrected and sent again.
                        Toast.makeText(requireContext(), state.message, Toast.LENGTH_LONG).show()
                    }
                    is AuthUiState.Loading -> {}
                }
            }
        }
    }
}
