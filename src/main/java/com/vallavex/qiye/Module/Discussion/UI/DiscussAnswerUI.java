package com.vallavex.qiye.Module.Discussion.UI;

/**
 * 问答回答界面。DiscussAnswerData uses only this class's name, as its log tag.
 */
public class DiscussAnswerUI {
}
