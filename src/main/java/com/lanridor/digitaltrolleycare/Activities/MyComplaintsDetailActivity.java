/*
 * Shows one complaint's name, date and number, taken from the intent extras "complaint", "date"
 * and "number", and below them a simple chat list. Each send appends a ChatMessage to
 * chatMessages, which was handed to MessageAdapter, and then refreshes the ListView. isMine flips
 * after each message, so messages alternate sides. The messages live only in this activity's
 * fields.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.digitaltrolleycare.Adapter.MessageAdapter;
import com.lanridor.digitaltrolleycare.Model.ChatMessage;
import com.lanridor.digitaltrolleycare.R;

import java.util.ArrayList;
import java.util.List;

public class MyComplaintsDetailActivity extends AppCompatActivity {
    private TextView tvComplaintName, tvDate, tvCodeNo;
    private ImageView ivBack;
    private String complaintName;
    private String complaintDate;
    private String codeNo;

    private List<ChatMessage> chatMessages;
    private ListView listView;
    private EditText editText;
    private ArrayAdapter<ChatMessage> adapter;
    private View btnSend;
    /**
     * Starts as true, so the first message is marked as mine, the second as not mine, the third as
     * mine again, and so on.
     */
    boolean isMine = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_complaints_detail);
        getSupportActionBar().hide();
        ivBack = findViewById(R.id.ivBack);
        tvComplaintName = findViewById(R.id.tvComplaintName);
        tvDate = findViewById(R.id.tvDate);
        tvCodeNo = findViewById(R.id.tvCodeNo);
        complaintName = getIntent().getStringExtra("complaint");
        complaintDate = getIntent().getStringExtra("date");
        // Any missing extra comes back as null and is passed to setText as is.
        codeNo = getIntent().getStringExtra("number");
        tvComplaintName.setText(complaintName);
        tvCodeNo.setText(codeNo);
        tvDate.setText(complaintDate);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chatMessages = new ArrayList<>();
        listView =  findViewById(R.id.list_msg);
        btnSend =  findViewById(R.id.btn_chat_send);
        editText =  findViewById(R.id.msg_type);
        // The adapter receives the same chatMessages list that the send handler appends to, which
        // is why the handler calls notifyDataSetChanged after adding.
        adapter = new MessageAdapter(MyComplaintsDetailActivity.this, R.layout.item_chat_left, chatMessages);
        listView.setAdapter(adapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果内容为空不能发送信息
                if (editText.getText().toString().trim().equals("")) {
                 Toast.makeText(MyComplaintsDetailActivity.this, "Please input some text...", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag is read before it is flipped below, so this message takes the side
                    // that was current when Send was pressed.
                    ChatMessage chatMessage = new ChatMessage(editText.getText().toString(), isMine);
                    //设置内容
                    chatMessages.add(chatMessage);
                    //通知listView刷新数据
                    adapter.notifyDataSetChanged();
                    //清空内容
                    editText.setText("");
                    if (isMine) { //如果是自己发送的信息，设置收到
                        isMine = false;
                    } else { //如果是收到的信息 设置自己发送
                        isMine = true;
                    }
                }
            }
        });
    }
}
