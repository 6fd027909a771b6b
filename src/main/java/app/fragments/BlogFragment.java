/*
 * Loads the blog page into a WebView with JavaScript enabled and a default font size of 16,
 * showing a modal progress dialog until the page finishes loading. The dialog and the WebView are
 * kept in fields so onDestroy can dismiss the one and destroy the other. The host must implement
 * Listener and be a MainActivity, which gets the toolbar title on every resume.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.R;

public class BlogFragment extends Fragment {
    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (!(context instanceof Listener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_blog, container, false);

        // The dialog is closed by onPageFinished, so it stays up for as long as the page takes to
        // load, or by onDestroy when the blog is left before that.
        this.progressDialog = ProgressDialog.show(getActivity(), "", "Carregando blog, aguarde s\u00f3 um pouquinho...", true);
        this.webView = rootView.findViewById(R.id.blog_webview);
        // onPageFinished runs for every page that finishes, including later navigations inside the
        // WebView, not only the first load.
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);

        webView.loadUrl("https://blog.example");

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        progressDialog.dismiss();

        try {
            // destroy frees the WebView's resources; any exception it throws is caught and dropped
            // so onDestroy still completes.
            webView.destroy();
        } catch (Exception e) {
            // Nothing to do here
        }
    }

    public interface Listener {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.blog_frame_title));
    }
}
