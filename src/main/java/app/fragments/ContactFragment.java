/*
 * Sends a contact message from four text fields to the backend. Tapping send checks the fields in
 * turn and stops at the first failure with an alert; input that passes is sent as JSON by POST to
 * "/contato" through ApiClient while an uncancellable progress dialog is shown. The response
 * handlers close that dialog and show either a success dialog, whose dismissal pops the back
 * stack, or an error dialog, after which the form stays as it is. The host must implement Listener
 * and be a MainActivity.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.R;

import app.network.ApiClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ContactFragment extends Fragment {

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
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);

        Button sendMessage = rootView.findViewById(R.id.btn_send_message);

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, so each tap sends whatever they hold at that
                // moment.
                EditText newName = rootView.findViewById(R.id.edt_name);
                EditText newSchool = rootView.findViewById(R.id.edt_school);
                EditText newEmail = rootView.findViewById(R.id.edt_email);
                EditText newMessage = rootView.findViewById(R.id.edt_message);

                // The name needs at least 3 characters, so "Al" (2) is rejected; whitespace
                // counts, since the text is not trimmed.
                if (newName.getText().toString().length() < 3)
                {
                    AlertDialog incompleteDialog = (new AlertDialog.Builder(getActivity())).setMessage("Por favor informe o seu NOME!").create();
                    incompleteDialog.show();
                    return;
                }

                // The email is optional: empty text passes, and only non-empty text must match
                // Patterns.EMAIL_ADDRESS, so "ana" is rejected.
                if (newEmail.getText().toString().length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(newEmail.getText().toString()).matches())
                {
                    AlertDialog incompleteDialog = (new AlertDialog.Builder(getActivity())).setMessage("Por favor informe um E-MAIL v\u00e1lido!").create();
                    incompleteDialog.show();
                    return;
                }

                // The message needs at least 5 characters; the school field is never checked and
                // may be sent empty.
                if (newMessage.getText().toString().length() < 5)
                {
                    AlertDialog incompleteDialog = (new AlertDialog.Builder(getActivity())).setMessage("Por favor informe uma MENSAGEM v\u00e1lida!").create();
                    incompleteDialog.show();
                    return;
                }

                // Not cancellable, so the user cannot dismiss the wait; only one of the response
                // handlers below closes it.
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Enviando mensagem...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Both result dialogs are built before sending, so each callback only has to show
                // its own.
                final AlertDialog successDialog = (new AlertDialog.Builder(getActivity())).create();
                successDialog.setMessage("Mensagem enviada com sucesso!");
                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Closing the success dialog pops the back stack, leaving the contact
                        // form.
                        getFragmentManager().popBackStack();
                    }
                });

                final AlertDialog errorDialog = (new AlertDialog.Builder(getActivity())).create();
                errorDialog.setMessage("Falha ao enviar sua mensagem! Tente novamente mais tarde.");
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {

                    }
                });

                // JSONObject.put declares JSONException, which is why the request is built inside
                // this try; any exception caught here is dropped without a message.
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("shared_key", "YOUR_SHARED_KEY");
                    jsonRequest.put("name", newName.getText().toString());
                    jsonRequest.put("school", newSchool.getText().toString());
                    jsonRequest.put("email", newEmail.getText().toString());
                    jsonRequest.put("message", newMessage.getText().toString());

                    // Each listener closes the progress dialog before showing its result, so the
                    // waiting dialog and a result dialog are never shown together.
                    ApiClient.sendRequest(getActivity(), Request.Method.POST, "/contato", jsonRequest, new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            progressDialog.dismiss();
                            successDialog.show();
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            progressDialog.dismiss();
                            errorDialog.show();
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public interface Listener {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.contact_frame_title));
    }
}
