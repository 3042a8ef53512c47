/*
 * Drives the discussion data requests directly, with no screens, through Stubs.request, which runs
 * each AbstractRequest via HttpAsyncTask and returns the reported error or null. listed fetches a
 * question list and finds a question by its exact text, so the asking test can confirm that a
 * posted question appears there. Posting needs a sign from getSignBasedOnUrl, built from the same
 * text and arguments the constructor gets. The answer test likewise posts to one question and
 * reads its answers back, so it relies on the server keeping state between requests within a test.
 */
package com.vallavex.qiye.Module.Discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.vallavex.qiye.Base.Model.WendaAnswer;
import com.vallavex.qiye.Base.Model.WendaQuestion;
import com.vallavex.qiye.Module.Discussion.Data.DiscussAnswerData;
import com.vallavex.qiye.Module.Discussion.Data.DiscussQuestionData;
import com.vallavex.qiye.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }


    /**
     * Builds the list request with 1, 100 and 8615, then does a linear search on exact question
     * text; it returns null when nothing matches, so callers that read fields fail with a
     * NullPointerException.
     */
    private WendaQuestion listed(String text) throws Exception {
        DiscussQuestionData list = new DiscussQuestionData(context, 1, 100, 8615);
        // Null means onProgress reported nothing, and the test treats that as a filled wendaData.
        assertNull(Stubs.request(list));
        for (WendaQuestion q : list.wendaData) {
            if (q.question.equals(text)) return q;
        }
        return null;
    }

    @Test
    public void questionList() throws Exception {
        WendaQuestion q = listed("保养一次大概多少钱？");
        assertEquals(3001, q.id);
        assertEquals("车主小王", q.usernick);
        // tags is a list of maps; index 1 is the second tag, read through its "TAG" key.
        assertEquals("保养", q.tags.get(1).get("TAG"));
    }

    @Test
    public void askingAddsToTheList() throws Exception {
        String text = "冬季需要换防冻液吗？";
        // The sign is derived from the same text, 8615 and name that the constructor on the next
        // line receives, so the two calls must change together.
        String sign = DiscussQuestionData.getSignBasedOnUrl(context, text, 8615, "远航汽车");
        DiscussQuestionData ask = new DiscussQuestionData(context, text, sign, 8615, "远航汽车");
        assertNull(Stubs.request(ask));
        // A status of 1 is what the post must report before the question is looked for in the
        // list.
        assertEquals(1, ask.commintReturnString.status);
        // A fresh list request shows the new question, and its first tag carries the name that was
        // sent when asking.
        assertEquals("远航汽车", listed(text).tags.get(0).get("TAG"));
    }

    @Test
    public void answerList() throws Exception {
        // One response fills both the question object and its answer lists, so both are checked
        // from this single request.
        DiscussAnswerData info = new DiscussAnswerData(context, 3001, 1, 10);
        assertNull(Stubs.request(info));
        assertEquals("保养一次大概多少钱？", info.WendaQuestion.question);
        assertEquals(1, info.WendaQuestion.accept_total);
        WendaAnswer a = info.wendaAnswerListData.get(0);
        assertEquals("基础保养三百元起，视车型而定。", a.answer);
        assertEquals("远航客服", a.answer_nick);
        // wendaAnswerListItemData wraps the answers; the item_obj of its first entry must equal
        // the first parsed answer.
        assertEquals(a, info.wendaAnswerListItemData.get(0).item_obj);
    }

    @Test
    public void answeringAddsToTheAnswers() throws Exception {
        String text = "周末可以，请提前一天电话预约。";
        // Like the question's sign, this one is built from the answer text and question id 3002,
        // which the constructor also gets.
        String sign = DiscussAnswerData.getSignBasedOnUrl(context, text, 3002);
        DiscussAnswerData answer = new DiscussAnswerData(context, text, sign, 3002);
        assertNull(Stubs.request(answer));
        assertEquals(1, answer.ReturnString.status);

        // The five-argument constructor reads answers back; the assertion takes the last entry, so
        // this page must contain the newest answer.
        DiscussAnswerData page = new DiscussAnswerData(context, 3002, 10, 1, 0);
        assertNull(Stubs.request(page));
        assertEquals(text, page.wendaAnswerListData.get(page.wendaAnswerListData.size() - 1).answer);
    }
}
