/*
 * Plain holder for one borrow record, with every field kept as a String, counts and times
 * included. Callers parse text such as noteNum or deadline themselves before using it as a number
 * or a date. Each getter and setter reads or writes one field with no checks, so any field that
 * was never set stays null.
 */
package com.priterix.bookstore.bean;

public class BorrowBean {
    /**
     * Record id, kept apart from book_id, which names the borrowed book itself.
     */
    private String id;
    private String book_name;
    private String book_id;
    private String description;
    private String academy_id;
    private String book_type;
    private String deadline;
    private String status;
    private String borrow_status;
    private String update_time;
    private String user_id;
    private String return_time;
    private String is_overdue;
    /**
     * Unlike the snake_case fields around it, this one is camelCase. Any code that fills it by key
     * has to use this exact name.
     */
    private String noteNum;
    private String comment_num;
    private String exceptional_num;
    private String cover_image;

    /**
     * Lists every field in declaration order with single quotes around each value. A field that
     * was never set prints as 'null', so an empty string and a missing value can be told apart in
     * logs.
     */
    @Override
    public String toString() {
        return "BorrowBean{" +
                "id='" + id + '\'' +
                ", book_name='" + book_name + '\'' +
                ", book_id='" + book_id + '\'' +
                ", description='" + description + '\'' +
                ", academy_id='" + academy_id + '\'' +
                ", book_type='" + book_type + '\'' +
                ", deadline='" + deadline + '\'' +
                ", status='" + status + '\'' +
                ", borrow_status='" + borrow_status + '\'' +
                ", update_time='" + update_time + '\'' +
                ", user_id='" + user_id + '\'' +
                ", return_time='" + return_time + '\'' +
                ", is_overdue='" + is_overdue + '\'' +
                ", noteNum='" + noteNum + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", exceptional_num='" + exceptional_num + '\'' +
                ", cover_image='" + cover_image + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAcademy_id() {
        return academy_id;
    }

    public void setAcademy_id(String academy_id) {
        this.academy_id = academy_id;
    }

    public String getBook_type() {
        return book_type;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(String borrow_status) {
        this.borrow_status = borrow_status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReturn_time() {
        return return_time;
    }

    public void setReturn_time(String return_time) {
        this.return_time = return_time;
    }

    public String getIs_overdue() {
        return is_overdue;
    }

    public void setIs_overdue(String is_overdue) {
        this.is_overdue = is_overdue;
    }

    public String getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(String noteNum) {
        this.noteNum = noteNum;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getExceptional_num() {
        return exceptional_num;
    }

    public void setExceptional_num(String exceptional_num) {
        this.exceptional_num = exceptional_num;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }
}
